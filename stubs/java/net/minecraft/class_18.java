// Stand-in for Minecraft's PersistentState (host, not rebuilt): level data that is saved when marked dirty.
package net.minecraft;

public abstract class class_18 {
	private boolean dirty;

	public void method_80() {
		// Nothing reads the flag here; vanilla writes dirty state to disk on save.
		this.dirty = true;
	}
}

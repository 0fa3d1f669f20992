// Stand-in for Minecraft's ParticleType (host, not rebuilt): a registered kind of particle.
package net.minecraft;

public class class_2396<T extends class_2394> {
	private final boolean alwaysShow;

	protected class_2396(boolean alwaysShow) {
		this.alwaysShow = alwaysShow;
	}

	public boolean alwaysShow() {
		return alwaysShow;
	}

	@Override
	public String toString() {
		return String.valueOf(class_7923.field_41180.method_10221(this));
	}
}

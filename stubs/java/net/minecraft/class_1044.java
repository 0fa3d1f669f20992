// Stand-in for Minecraft's AbstractTexture (host, not rebuilt): a texture the texture manager can hold.
package net.minecraft;

public abstract class class_1044 implements AutoCloseable {
	/**
	 * Does nothing here; Minecraft's AbstractTexture releases its GPU texture.
	 */
	@Override
	public void close() {
	}
}

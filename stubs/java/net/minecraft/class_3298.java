// Stand-in for Minecraft's Resource (host, not rebuilt): one resource file found by the resource manager.
package net.minecraft;

import java.net.URL;

public class class_3298 {
	/**
	 * Unlike Minecraft's Resource, this cannot be opened or read.
	 */
	private final URL url;

	public class_3298(URL url) {
		this.url = url;
	}
}

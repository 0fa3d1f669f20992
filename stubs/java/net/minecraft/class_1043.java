// Stand-in for Minecraft's NativeImageBackedTexture (host, not rebuilt): a texture made from an in-memory image.
package net.minecraft;

import java.util.function.Supplier;

public class class_1043 extends class_1044 {
	private final Supplier<String> name;
	private final class_1011 image;

	public class_1043(Supplier<String> name, class_1011 image) {
		this.name = name;
		this.image = image;
	}

	public String name() {
		return this.name.get();
	}

	public class_1011 image() {
		return this.image;
	}
}

// Stand-in for Minecraft's RenderLayer (host, not rebuilt): a named render layer with its texture, as submitted to the queue.
package net.minecraft;

public class class_1921 {
	private final String name;
	private final class_2960 texture;

	public class_1921(String name, class_2960 texture) {
		this.name = name;
		this.texture = texture;
	}

	public String name() {
		return this.name;
	}

	public class_2960 texture() {
		return this.texture;
	}

	@Override
	public String toString() {
		return this.name + (this.texture == null ? "" : "[" + this.texture + "]");
	}
}

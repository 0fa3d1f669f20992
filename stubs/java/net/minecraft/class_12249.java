// Stand-in for Minecraft's RenderLayers factory (host, not rebuilt): builds the render layers this mod asks for.
package net.minecraft;

public class class_12249 {
	public static class_1921 method_75980(class_2960 texture, boolean outline) {
		return new class_1921(outline ? "entity_translucent_outline" : "entity_translucent", texture);
	}

	public static class_1921 method_75967(class_2960 texture, float u, float v) {
		return new class_1921("energy_swirl(" + u + "," + v + ")", texture);
	}

	public static class_1921 method_75990(class_2960 atlas) {
		return new class_1921("entity_cutout_atlas", atlas);
	}

	public static class_1921 method_75998(class_2960 texture) {
		return new class_1921("item_entity_translucent_cull", texture);
	}

	public static class_1921 method_76000(class_2960 texture) {
		return new class_1921("entity_cutout_no_cull", texture);
	}

	public static class_1921 method_76015() {
		return new class_1921("lines", null);
	}

	public static class_1921 method_76018(class_2960 texture) {
		return new class_1921("outline", texture);
	}

	public static class_1921 method_76023() {
		return new class_1921("debug_quads", null);
	}
}

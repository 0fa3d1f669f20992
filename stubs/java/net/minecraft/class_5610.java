// Stand-in for Minecraft's ModelPartData (host, not rebuilt): a part definition with its children, baked into a ModelPart.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_5610 {
	private final class_5606 builder;
	private final class_5603 transform;
	private final Map<String, class_5610> children = new LinkedHashMap<>();

	public class_5610(class_5606 builder, class_5603 transform) {
		this.builder = builder;
		this.transform = transform;
	}

	public class_5610 method_32117(String name, class_5606 builder, class_5603 transform) {
		class_5610 child = new class_5610(builder, transform);
		// A replaced child loses its children here; the game copies them over to the new child.
		this.children.put(name, child);
		return child;
	}

	public class_630 bake() {
		Map<String, class_630> baked = new LinkedHashMap<>();
		for (Map.Entry<String, class_5610> e : this.children.entrySet()) {
			baked.put(e.getKey(), e.getValue().bake());
		}
		class_630 part = new class_630(this.builder.cuboids(), baked);
		part.setTransform(this.transform);
		part.setDefaultTransform(this.transform);
		return part;
	}
}

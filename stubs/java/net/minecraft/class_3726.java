// Stand-in for Minecraft's ShapeContext (host, not rebuilt): who is asking for a block's shape.
package net.minecraft;

public interface class_3726 {
	static class_3726 method_16194() {
		return Absent.INSTANCE;
	}

	// The context of no entity.
	enum Absent implements class_3726 {
		INSTANCE
	}
}

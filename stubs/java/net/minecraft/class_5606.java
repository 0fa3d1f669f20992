// Stand-in for Minecraft's ModelPartBuilder (host, not rebuilt): collects cuboids with their texture offsets.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5606 {
	/** One box: origin, size, dilation, texture offset and mirroring. */
	public record Cuboid(float x, float y, float z, float sizeX, float sizeY, float sizeZ, class_5605 dilation, int u, int v, boolean mirror) {
	}

	private final List<Cuboid> cuboids = new ArrayList<>();
	private int u;
	private int v;
	private boolean mirror;

	public static class_5606 method_32108() {
		return new class_5606();
	}

	public class_5606 method_32101(int u, int v) {
		this.u = u;
		this.v = v;
		return this;
	}

	public class_5606 method_32096() {
		return method_32106(true);
	}

	public class_5606 method_32106(boolean mirror) {
		this.mirror = mirror;
		return this;
	}

	public class_5606 method_32098(float x, float y, float z, float sizeX, float sizeY, float sizeZ, class_5605 dilation) {
		this.cuboids.add(new Cuboid(x, y, z, sizeX, sizeY, sizeZ, dilation, this.u, this.v, this.mirror));
		return this;
	}

	public class_5606 method_32097(float x, float y, float z, float sizeX, float sizeY, float sizeZ) {
		return method_32098(x, y, z, sizeX, sizeY, sizeZ, new class_5605(0.0f));
	}

	public List<Cuboid> cuboids() {
		return List.copyOf(this.cuboids);
	}
}

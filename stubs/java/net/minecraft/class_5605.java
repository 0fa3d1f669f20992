// Stand-in for Minecraft's Dilation (host, not rebuilt): how far a cuboid is grown on each axis.
package net.minecraft;

public record class_5605(float radiusX, float radiusY, float radiusZ) {
	public class_5605(float radius) {
		this(radius, radius, radius);
	}
}

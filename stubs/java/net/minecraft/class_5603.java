// Stand-in for Minecraft's ModelTransform (host, not rebuilt): pivot and rotation of a model part.
package net.minecraft;

public record class_5603(float x, float y, float z, float pitch, float yaw, float roll) {
	public static final class_5603 field_27701 = new class_5603(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);

	public static class_5603 method_32090(float x, float y, float z) {
		return new class_5603(x, y, z, 0.0f, 0.0f, 0.0f);
	}

	public static class_5603 method_32091(float x, float y, float z, float pitch, float yaw, float roll) {
		return new class_5603(x, y, z, pitch, yaw, roll);
	}
}

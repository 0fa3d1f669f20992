// Stand-in for Minecraft's VertexConsumer (host, not rebuilt): receives vertices; the stand-in records them (see class_11785.VertexRecorder).
package net.minecraft;

import org.joml.Vector3f;

public interface class_4588 {
	class_4588 method_56824(class_4587.class_4665 pose, float x, float y, float z);

	class_4588 method_1336(int red, int green, int blue, int alpha);

	class_4588 method_39415(int argb);

	class_4588 method_22913(float u, float v);

	class_4588 method_22922(int overlay);

	class_4588 method_60803(int light);

	class_4588 method_60831(class_4587.class_4665 pose, float x, float y, float z);

	class_4588 method_61959(class_4587.class_4665 pose, Vector3f normal);

	class_4588 method_75298(float lineWidth);
}

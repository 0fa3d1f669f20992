// Stand-in for Minecraft's MatrixStack (host, not rebuilt): a stack of pose/normal matrices (JOML), as the renderers push and transform it.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
	private final Deque<class_4665> stack = new ArrayDeque<>();

	public class_4587() {
		this.stack.addLast(new class_4665(new Matrix4f(), new Matrix3f()));
	}

	public void method_22903() {
		class_4665 top = this.stack.getLast();
		this.stack.addLast(new class_4665(new Matrix4f(top.pose), new Matrix3f(top.normal)));
	}

	public void method_22909() {
		if (this.stack.size() == 1) {
			throw new IllegalStateException("Pose stack underflow");
		}
		this.stack.removeLast();
	}

	public void method_22904(double x, double y, double z) {
		this.method_46416((float) x, (float) y, (float) z);
	}

	public void method_46416(float x, float y, float z) {
		this.stack.getLast().pose.translate(x, y, z);
	}

	public void method_22905(float x, float y, float z) {
		class_4665 top = this.stack.getLast();
		top.pose.scale(x, y, z);
		// Any non-zero scale divides the normal matrix here; Minecraft leaves it unchanged for
		// equal positive scales on all axes and only flips signs for equal negative ones.
		if (x != 0 && y != 0 && z != 0) {
			top.normal.scale(1.0f / x, 1.0f / y, 1.0f / z);
		}
	}

	public void method_22907(Quaternionf rotation) {
		class_4665 top = this.stack.getLast();
		top.pose.rotate(rotation);
		top.normal.rotate(rotation);
	}

	/** The current top entry. */
	public class_4665 method_23760() {
		return this.stack.getLast();
	}

	public int depth() {
		return this.stack.size();
	}

	/** One pose: position matrix and normal matrix. */
	public static final class class_4665 {
		final Matrix4f pose;
		final Matrix3f normal;

		class_4665(Matrix4f pose, Matrix3f normal) {
			this.pose = pose;
			this.normal = normal;
		}

		public Matrix4f method_23761() {
			return this.pose;
		}

		public Matrix3f method_23762() {
			return this.normal;
		}

		public class_4665 copy() {
			return new class_4665(new Matrix4f(this.pose), new Matrix3f(this.normal));
		}
	}
}

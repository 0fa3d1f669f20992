// Stand-in for Minecraft's ModelPart (host, not rebuilt): a posed part with cuboids and named children.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.joml.Quaternionf;

public final class class_630 {
	public float pivotX;
	public float pivotY;
	public float pivotZ;
	public float field_3654;
	public float field_3675;
	public float roll;
	public float scaleX = 1.0f;
	public float scaleY = 1.0f;
	public float scaleZ = 1.0f;
	public boolean visible = true;
	private final List<class_5606.Cuboid> cuboids;
	private final Map<String, class_630> children;
	private class_5603 defaultTransform = class_5603.field_27701;

	public class_630(List<class_5606.Cuboid> cuboids, Map<String, class_630> children) {
		this.cuboids = List.copyOf(cuboids);
		this.children = new LinkedHashMap<>(children);
	}

	public class_630 method_32086(String name) {
		class_630 child = this.children.get(name);
		if (child == null) {
			throw new java.util.NoSuchElementException("Can't find part " + name);
		}
		return child;
	}

	public Map<String, class_630> children() {
		return this.children;
	}

	public List<class_5606.Cuboid> cuboids() {
		return this.cuboids;
	}

	public void setTransform(class_5603 transform) {
		this.pivotX = transform.x();
		this.pivotY = transform.y();
		this.pivotZ = transform.z();
		this.field_3654 = transform.pitch();
		this.field_3675 = transform.yaw();
		this.roll = transform.roll();
		this.scaleX = 1.0f;
		this.scaleY = 1.0f;
		this.scaleZ = 1.0f;
	}

	public void setDefaultTransform(class_5603 transform) {
		this.defaultTransform = transform;
	}

	/** Puts this part and all below it back to the pose they were built with. */
	public void resetTransform() {
		setTransform(this.defaultTransform);
		for (class_630 child : this.children.values()) {
			child.resetTransform();
		}
	}

	/** Applies this part's pivot (in 1/16 block units), rotation (Z, Y, X) and scale to the stack. */
	public void method_22703(class_4587 matrices) {
		matrices.method_46416(this.pivotX / 16.0f, this.pivotY / 16.0f, this.pivotZ / 16.0f);
		if (this.field_3654 != 0.0f || this.field_3675 != 0.0f || this.roll != 0.0f) {
			matrices.method_22907(new Quaternionf().rotationZYX(this.roll, this.field_3675, this.field_3654));
		}
		if (this.scaleX != 1.0f || this.scaleY != 1.0f || this.scaleZ != 1.0f) {
			matrices.method_22905(this.scaleX, this.scaleY, this.scaleZ);
		}
	}

	/** Name path -> [pivotX, pivotY, pivotZ, pitch, yaw, roll] for this part and every descendant. */
	public Map<String, float[]> snapshot() {
		Map<String, float[]> out = new LinkedHashMap<>();
		snapshotInto("", out);
		return out;
	}

	private void snapshotInto(String path, Map<String, float[]> out) {
		out.put(path, new float[] {this.pivotX, this.pivotY, this.pivotZ, this.field_3654, this.field_3675, this.roll});
		for (Map.Entry<String, class_630> e : this.children.entrySet()) {
			e.getValue().snapshotInto(path.isEmpty() ? e.getKey() : path + "/" + e.getKey(), out);
		}
	}

	/** Finds a part anywhere below this one by name (depth first), or null. */
	public class_630 find(String name) {
		for (Map.Entry<String, class_630> e : this.children.entrySet()) {
			if (e.getKey().equals(name)) {
				return e.getValue();
			}
			class_630 found = e.getValue().find(name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}

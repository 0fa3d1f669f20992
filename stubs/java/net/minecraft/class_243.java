// Stand-in for Minecraft's Vec3d (host, not rebuilt): plain immutable 3D double vector with the members this mod uses.
package net.minecraft;

public class class_243 implements class_2374 {
	public static final class_243 field_1353 = new class_243(0.0, 0.0, 0.0);
	public final double field_1352;
	public final double field_1351;
	public final double field_1350;

	public class_243(double x, double y, double z) {
		this.field_1352 = x;
		this.field_1351 = y;
		this.field_1350 = z;
	}

	public static class_243 method_24953(class_2338 pos) {
		return new class_243(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
	}

	public static class_243 method_1030(float pitch, float yaw) {
		// Uses exact Math.sin and Math.cos, whereas Minecraft's fromPolar goes through
		// MathHelper's sine lookup table, so directions can differ in the last digits.
		float yawRad = -yaw * ((float) Math.PI / 180F) - (float) Math.PI;
		float pitchRad = -pitch * ((float) Math.PI / 180F);
		double cy = Math.cos(yawRad);
		double sy = Math.sin(yawRad);
		double cp = -Math.cos(pitchRad);
		double sp = Math.sin(pitchRad);
		return new class_243(sy * cp, sp, cy * cp);
	}

	@Override
	public double method_10216() {
		return field_1352;
	}

	@Override
	public double method_10214() {
		return field_1351;
	}

	@Override
	public double method_10215() {
		return field_1350;
	}

	public class_243 method_1019(class_243 o) {
		return method_1031(o.field_1352, o.field_1351, o.field_1350);
	}

	public class_243 method_1031(double x, double y, double z) {
		return new class_243(field_1352 + x, field_1351 + y, field_1350 + z);
	}

	public class_243 method_1020(class_243 o) {
		return subtractXyz(o.field_1352, o.field_1351, o.field_1350);
	}

	private class_243 subtractXyz(double x, double y, double z) {
		return method_1031(-x, -y, -z);
	}

	public class_243 method_1021(double f) {
		return scale(f, f, f);
	}

	private class_243 scale(double fx, double fy, double fz) {
		return new class_243(field_1352 * fx, field_1351 * fy, field_1350 * fz);
	}

	public class_243 method_1029() {
		double len = method_1033();
		return len < 1.0E-5 ? field_1353 : new class_243(field_1352 / len, field_1351 / len, field_1350 / len);
	}

	public double method_1026(class_243 o) {
		return field_1352 * o.field_1352 + field_1351 * o.field_1351 + field_1350 * o.field_1350;
	}

	public class_243 method_1036(class_243 o) {
		return new class_243(field_1351 * o.field_1350 - field_1350 * o.field_1351, field_1350 * o.field_1352 - field_1352 * o.field_1350,
				field_1352 * o.field_1351 - field_1351 * o.field_1352);
	}

	public double method_1022(class_243 o) {
		return Math.sqrt(method_1025(o));
	}

	public double method_1025(class_243 o) {
		return squaredDistanceToXyz(o.field_1352, o.field_1351, o.field_1350);
	}

	private double squaredDistanceToXyz(double x, double y, double z) {
		double dx = x - field_1352, dy = y - field_1351, dz = z - field_1350;
		return dx * dx + dy * dy + dz * dz;
	}

	public double method_1027() {
		return field_1352 * field_1352 + field_1351 * field_1351 + field_1350 * field_1350;
	}

	public double method_1033() {
		return Math.sqrt(method_1027());
	}

	public double method_37268() {
		return field_1352 * field_1352 + field_1350 * field_1350;
	}

	public double method_37267() {
		return Math.sqrt(method_37268());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_243 v && Double.compare(v.field_1352, field_1352) == 0 && Double.compare(v.field_1351, field_1351) == 0
				&& Double.compare(v.field_1350, field_1350) == 0;
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(field_1352, field_1351, field_1350);
	}

	@Override
	public String toString() {
		return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")";
	}
}

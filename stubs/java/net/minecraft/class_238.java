// Stand-in for Minecraft's Box (host, not rebuilt): plain axis-aligned box with the members this mod uses.
package net.minecraft;

import java.util.Optional;

public class class_238 {
	public final double field_1323;
	public final double field_1322;
	public final double field_1321;
	public final double field_1320;
	public final double field_1325;
	public final double field_1324;

	public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
		this.field_1323 = Math.min(x1, x2);
		this.field_1322 = Math.min(y1, y2);
		this.field_1321 = Math.min(z1, z2);
		this.field_1320 = Math.max(x1, x2);
		this.field_1325 = Math.max(y1, y2);
		this.field_1324 = Math.max(z1, z2);
	}

	public class_238(class_2338 pos) {
		this(pos.method_10263(), pos.method_10264(), pos.method_10260(), pos.method_10263() + 1, pos.method_10264() + 1, pos.method_10260() + 1);
	}

	public class_238(class_243 a, class_243 b) {
		this(a.field_1352, a.field_1351, a.field_1350, b.field_1352, b.field_1351, b.field_1350);
	}

	public class_243 method_1005() {
		return new class_243((field_1323 + field_1320) / 2.0, (field_1322 + field_1325) / 2.0, (field_1321 + field_1324) / 2.0);
	}

	public class_238 method_1009(double x, double y, double z) {
		return new class_238(field_1323 - x, field_1322 - y, field_1321 - z, field_1320 + x, field_1325 + y, field_1324 + z);
	}

	public class_238 method_1014(double v) {
		return method_1009(v, v, v);
	}

	public class_238 method_1012(double x, double y, double z) {
		double x0 = field_1323, y0 = field_1322, z0 = field_1321, x1 = field_1320, y1 = field_1325, z1 = field_1324;
		if (x < 0) x0 += x; else x1 += x;
		if (y < 0) y0 += y; else y1 += y;
		if (z < 0) z0 += z; else z1 += z;
		return new class_238(x0, y0, z0, x1, y1, z1);
	}

	public class_238 method_18804(class_243 v) {
		return method_1012(v.field_1352, v.field_1351, v.field_1350);
	}

	public class_238 method_991(class_238 o) {
		return new class_238(Math.min(field_1323, o.field_1323), Math.min(field_1322, o.field_1322), Math.min(field_1321, o.field_1321),
				Math.max(field_1320, o.field_1320), Math.max(field_1325, o.field_1325), Math.max(field_1324, o.field_1324));
	}

	public boolean method_994(class_238 o) {
		return field_1323 < o.field_1320 && field_1320 > o.field_1323 && field_1322 < o.field_1325 && field_1325 > o.field_1322
				&& field_1321 < o.field_1324 && field_1324 > o.field_1321;
	}

	// Slab test: the first point on the segment from..to inside this box.
	public Optional<class_243> method_992(class_243 from, class_243 to) {
		// A segment that starts inside the box yields its start point here, since t is clamped at
		// 0; Minecraft's Box.raycast only counts a face crossed on the way in and gives empty for
		// such a start.
		double[] t = {0.0, 1.0};
		double[] o = {from.field_1352, from.field_1351, from.field_1350};
		double[] d = {to.field_1352 - from.field_1352, to.field_1351 - from.field_1351, to.field_1350 - from.field_1350};
		double[] lo = {field_1323, field_1322, field_1321};
		double[] hi = {field_1320, field_1325, field_1324};
		for (int i = 0; i < 3; i++) {
			if (Math.abs(d[i]) < 1.0E-12) {
				if (o[i] < lo[i] || o[i] > hi[i]) {
					return Optional.empty();
				}
				continue;
			}
			double a = (lo[i] - o[i]) / d[i];
			double b = (hi[i] - o[i]) / d[i];
			t[0] = Math.max(t[0], Math.min(a, b));
			t[1] = Math.min(t[1], Math.max(a, b));
			if (t[0] > t[1]) {
				return Optional.empty();
			}
		}
		return Optional.of(new class_243(o[0] + d[0] * t[0], o[1] + d[1] * t[0], o[2] + d[2] * t[0]));
	}

	@Override
	public String toString() {
		return "Box[" + field_1323 + ", " + field_1322 + ", " + field_1321 + "] -> [" + field_1320 + ", " + field_1325 + ", " + field_1324 + "]";
	}
}

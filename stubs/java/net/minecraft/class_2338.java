// Stand-in for Minecraft's BlockPos (host, not rebuilt): plain immutable integer block position with the members this mod uses.
package net.minecraft;

/**
 * An immutable integer block position with Minecraft's long packing and hash.
 */
public class class_2338 {
	public static final class_2338 field_10980 = new class_2338(0, 0, 0);
	// Encoded as the list [x, y, z].
	public static final com.mojang.serialization.Codec<class_2338> field_25064 = com.mojang.serialization.Codec.INT.listOf()
			.xmap(list -> new class_2338(list.get(0), list.get(1), list.get(2)), pos -> java.util.List.of(pos.x, pos.y, pos.z));
	private final int x;
	private final int y;
	private final int z;

	public class_2338(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public static class_2338 method_49637(double x, double y, double z) {
		return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}

	public static class_2338 method_49638(class_2374 pos) {
		return method_49637(pos.method_10216(), pos.method_10214(), pos.method_10215());
	}

	public int method_10263() {
		return x;
	}

	public int method_10264() {
		return y;
	}

	public int method_10260() {
		return z;
	}

	public class_2338 method_10062() {
		return this;
	}

	public class_2338 method_10069(int dx, int dy, int dz) {
		return dx == 0 && dy == 0 && dz == 0 ? this : new class_2338(x + dx, y + dy, z + dz);
	}

	public class_2338 method_10084() {
		return method_10086(1);
	}

	public class_2338 method_10086(int n) {
		return method_10069(0, n, 0);
	}

	public class_2338 method_10074() {
		return downBy(1);
	}

	private class_2338 downBy(int n) {
		return method_10069(0, -n, 0);
	}

	public class_2338 method_10093(class_2350 dir) {
		return offsetBy(dir, 1);
	}

	private class_2338 offsetBy(class_2350 dir, int n) {
		return method_10069(dir.stepX() * n, dir.stepY() * n, dir.stepZ() * n);
	}

	public double method_10262(class_2338 o) {
		double dx = x - o.x, dy = y - o.y, dz = z - o.z;
		return dx * dx + dy * dy + dz * dz;
	}

	public String method_23854() {
		return x + ", " + y + ", " + z;
	}

	// Packed as 26 bits x, 12 bits y, 26 bits z.
	public long method_10063() {
		return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
	}

	public static class_2338 method_10092(long packed) {
		int x = (int) (packed >> 38);
		int y = (int) (packed << 52 >> 52);
		int z = (int) (packed << 26 >> 38);
		return new class_2338(x, y, z);
	}

	public static Iterable<class_2338> method_10097(class_2338 a, class_2338 b) {
		int x0 = Math.min(a.x, b.x), y0 = Math.min(a.y, b.y), z0 = Math.min(a.z, b.z);
		int x1 = Math.max(a.x, b.x), y1 = Math.max(a.y, b.y), z1 = Math.max(a.z, b.z);
		// Each step yields a new immutable position, x fastest, then y, then z; Minecraft reuses
		// one mutable position across the whole iteration.
		return () -> new java.util.Iterator<>() {
			private int cx = x0, cy = y0, cz = z0;
			private boolean done = false;

			@Override
			public boolean hasNext() {
				return !done;
			}

			@Override
			public class_2338 next() {
				if (done) {
					throw new java.util.NoSuchElementException();
				}
				class_2338 out = new class_2338(cx, cy, cz);
				if (++cx > x1) {
					cx = x0;
					if (++cy > y1) {
						cy = y0;
						if (++cz > z1) {
							done = true;
						}
					}
				}
				return out;
			}
		};
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2338 p && p.x == x && p.y == y && p.z == z;
	}

	@Override
	public int hashCode() {
		return (y + z * 31) * 31 + x;
	}

	@Override
	public String toString() {
		return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
	}
}

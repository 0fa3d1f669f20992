// Stand-in for Minecraft's Biome (host, not rebuilt): temperature, precipitation and colours of a biome.
package net.minecraft;

public final class class_1959 {
	private final float temperature;
	private final boolean precipitation;
	private final int waterColor;
	private final int foliageColor;
	private final int grassColor;

	public class_1959(float temperature, boolean precipitation, int waterColor, int foliageColor, int grassColor) {
		this.temperature = temperature;
		this.precipitation = precipitation;
		this.waterColor = waterColor;
		this.foliageColor = foliageColor;
		this.grassColor = grassColor;
	}

	public class_1963 method_48162(class_2338 pos, int seaLevel) {
		if (!precipitation) {
			return class_1963.field_9384;
		}
		return method_33599(pos, seaLevel) ? class_1963.field_9383 : class_1963.field_9382;
	}

	// Dry foliage is the foliage colour darkened by a quarter.
	public int method_68145() {
		int r = (foliageColor >> 16 & 0xFF) * 3 / 4, g = (foliageColor >> 8 & 0xFF) * 3 / 4, b = (foliageColor & 0xFF) * 3 / 4;
		return r << 16 | g << 8 | b;
	}

	public float method_8712() {
		return temperature;
	}

	public boolean method_48163() {
		return precipitation;
	}

	// Colder with height above sea level: 0.00125 per block above sea level + 17.
	public boolean method_33599(class_2338 pos, int seaLevel) {
		float t = temperature;
		// In Minecraft the cooling above sea level also adds position noise; this stub uses height
		// alone.
		if (pos.method_10264() > seaLevel + 17) {
			t -= (pos.method_10264() - seaLevel - 17) * 0.00125F;
		}
		return t < 0.15F;
	}

	public int method_8687() {
		return waterColor;
	}

	public int method_8698() {
		return foliageColor;
	}

	public int method_8711(double x, double z) {
		return grassColor;
	}

	public enum class_1963 {
		field_9384("none"),
		field_9382("rain"),
		field_9383("snow");

		private final String id;

		class_1963(String id) {
			this.id = id;
		}

		public String method_15434() {
			return id;
		}
	}
}

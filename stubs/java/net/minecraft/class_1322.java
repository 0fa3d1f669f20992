// Stand-in for Minecraft's EntityAttributeModifier (host, not rebuilt): id, amount and operation of one modifier.
package net.minecraft;

public record class_1322(class_2960 comp_2447, double comp_2449, class_1322.class_1323 comp_2450) {
	public class_2960 method_60718() {
		return this.comp_2447;
	}

	public boolean method_60717(class_2960 id) {
		return this.comp_2447.equals(id);
	}

	public static enum class_1323 {
		field_6328,
		field_6330,
		field_6331
	}
}

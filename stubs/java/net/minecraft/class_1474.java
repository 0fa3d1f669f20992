// Stand-in for Minecraft's TropicalFishEntity (host, not rebuilt): a tropical fish with pattern and colours.
package net.minecraft;

/**
 * Pattern and both colours come from components; when unset they fall back to fixed defaults.
 */
public class class_1474 extends class_1314 {
	public class_1474(class_1299<? extends class_1474> type, class_1937 world) {
		super(type, world);
	}

	public class_1475 method_66681() {
		class_1475 v = this.method_58694(class_9334.field_56151);
		return v != null ? v : class_1475.field_6879;
	}

	public class_1767 method_6658() {
		class_1767 v = this.method_58694(class_9334.field_56152);
		return v != null ? v : class_1767.field_7952;
	}

	public class_1767 method_6655() {
		class_1767 v = this.method_58694(class_9334.field_56132);
		return v != null ? v : class_1767.field_7952;
	}

	public static enum class_1475 {
		field_6879,
		field_6881,
		field_6877,
		field_6885,
		field_6888,
		field_6884,
		field_6889,
		field_6880,
		field_6878,
		field_6887,
		field_6882,
		field_6883;
	}
}

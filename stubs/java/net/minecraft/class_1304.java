// Stand-in for Minecraft's EquipmentSlot (host, not rebuilt): the equipment slots of a living entity.
package net.minecraft;

import java.util.List;

public enum class_1304 {
	field_6173(class_1304.class_1305.field_6177, 0, "mainhand"),
	field_6171(class_1304.class_1305.field_6177, 1, "offhand"),
	field_6166(class_1304.class_1305.field_6178, 0, "feet"),
	field_6172(class_1304.class_1305.field_6178, 1, "legs"),
	field_6174(class_1304.class_1305.field_6178, 2, "chest"),
	field_6169(class_1304.class_1305.field_6178, 3, "head"),
	field_48824(class_1304.class_1305.field_48825, 0, "body"),
	field_55946(class_1304.class_1305.field_55947, 0, "saddle");

	public static final List<class_1304> field_54086 = List.of(values());

	private final class_1305 type;
	private final int entityId;
	private final String name;

	class_1304(class_1305 type, int entityId, String name) {
		this.type = type;
		this.entityId = entityId;
		this.name = name;
	}

	public String method_5923() {
		return this.name;
	}

	public boolean method_46643() {
		return this.type == class_1305.field_6178;
	}

	public static enum class_1305 {
		field_6177,
		field_6178,
		field_48825,
		field_55947
	}
}

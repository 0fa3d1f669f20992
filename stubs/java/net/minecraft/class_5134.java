// Stand-in for Minecraft's EntityAttributes (host, not rebuilt): the attribute entries the mod and the stand-ins use, registered under their ids.
package net.minecraft;

public final class class_5134 {
	public static final class_6880<class_1320> field_23716 = register("max_health", 20.0, 1.0, 1024.0);
	public static final class_6880<class_1320> field_23717 = register("follow_range", 32.0, 0.0, 2048.0);
	public static final class_6880<class_1320> field_23718 = register("knockback_resistance", 0.0, 0.0, 1.0);
	public static final class_6880<class_1320> field_23719 = register("movement_speed", 0.7, 0.0, 1024.0);
	public static final class_6880<class_1320> field_23720 = register("flying_speed", 0.4, 0.0, 1024.0);
	public static final class_6880<class_1320> field_23721 = register("attack_damage", 2.0, 0.0, 2048.0);
	public static final class_6880<class_1320> field_23722 = register("attack_knockback", 0.0, 0.0, 5.0);
	public static final class_6880<class_1320> field_23723 = register("attack_speed", 4.0, 0.0, 1024.0);
	public static final class_6880<class_1320> field_23724 = register("armor", 0.0, 0.0, 30.0);
	public static final class_6880<class_1320> field_23725 = register("armor_toughness", 0.0, 0.0, 20.0);
	public static final class_6880<class_1320> field_45124 = register("max_absorption", 0.0, 0.0, 2048.0);
	public static final class_6880<class_1320> field_47758 = register("block_interaction_range", 4.5, 0.0, 64.0);
	public static final class_6880<class_1320> field_47759 = register("entity_interaction_range", 3.0, 0.0, 64.0);
	public static final class_6880<class_1320> field_47760 = register("scale", 1.0, 0.0625, 16.0);
	public static final class_6880<class_1320> field_47761 = register("step_height", 0.6, 0.0, 10.0);
	public static final class_6880<class_1320> field_51580 = register("explosion_knockback_resistance", 0.0, 0.0, 1.0);
	public static final class_6880<class_1320> field_23726 = register("luck", 0.0, -1024.0, 1024.0);

	private class_5134() {
	}

	/**
	 * Registers every entry as a plain attribute, without the synced-to-client flag or the other
	 * options that some of the game's entries set.
	 */
	private static class_6880<class_1320> register(String id, double fallback, double min, double max) {
		return class_2378.method_47985(class_7923.field_41190, class_2960.method_60656(id),
			new class_1320("attribute.name." + id, fallback, min, max));
	}
}

// Stand-in for Minecraft's DamageSources (host, not rebuilt): makes the damage sources the mod asks for, one type entry per damage kind.
package net.minecraft;

public class class_8109 {
	private static final class_2378<class_8110> TYPES = new class_2378<>(class_7924.field_42534);

	public class_8109() {
	}

	/** The damage type registry these sources draw from (the server exposes it as its damage_type registry, so data-pack tags bind to it). */
	public static class_2378<class_8110> typeRegistry() {
		return TYPES;
	}

	/**
	 * Any key gets an entry on first use, with exhaustion 0.1, unlike Minecraft, which throws for
	 * an unregistered damage type.
	 */
	public static synchronized class_6880<class_8110> typeEntry(class_5321<class_8110> key) {
		return TYPES.method_46746(key).map(e -> (class_6880<class_8110>) e)
			.orElseGet(() -> class_2378.method_47984(TYPES, key, new class_8110(key.method_29177().method_12832(), 0.1F)));
	}

	public class_1282 create(class_5321<class_8110> key, class_1297 source, class_1297 attacker) {
		return new class_1282(typeEntry(key), source, attacker);
	}

	public class_1282 method_48830() {
		return create(class_8111.field_42346, null, null);
	}

	public class_1282 method_48831() {
		return create(class_8111.field_42349, null, null);
	}

	public class_1282 method_48812(class_1309 attacker) {
		return create(class_8111.field_42350, attacker, attacker);
	}

	public class_1282 method_48802(class_1657 attacker) {
		return create(class_8111.field_42335, attacker, attacker);
	}

	public class_1282 method_48799(class_1297 source, class_1297 attacker) {
		return create(class_8111.field_42338, source, attacker);
	}

	public class_1282 method_48800(class_1297 source, class_1309 attacker) {
		return create(class_8111.field_42336, source, attacker);
	}

	public class_1282 method_48815(class_1297 source, class_1297 attacker) {
		return create(class_8111.field_42341, source, attacker);
	}

	public class_1282 method_48818(class_1297 attacker) {
		return create(class_8111.field_42339, attacker, attacker);
	}

	public class_1282 method_48819(class_1297 source, class_1297 attacker) {
		return create(class_8111.field_42337, source, attacker);
	}

	public class_1282 method_61398(class_1297 attacker) {
		return create(class_8111.field_51561, attacker, attacker);
	}

	public class_1282 method_48829() {
		return create(class_8111.field_42347, null, null);
	}
}

/*
 * Declares six sound ids as constants and, in init, registers a sound event for each into a game
 * registry, storing the results in matching static fields. The id constants are usable as soon as
 * the class loads, but the event fields stay null until init has run. Each event is built from the
 * same id it is registered under, through the register helper.
 */
package com.welratec.merchants_spark.init;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

public final class ModSounds {
    private ModSounds() {
    }

    public static final class_2960 THOPTER_FLYING_ID = class_2960.method_60655("merchants_spark", "entity.thopter.flying");
    public static final class_2960 MERCHANT_DARK_MAGIC_ID = class_2960.method_60655("merchants_spark", "entity.merchant.dark_magic");
    public static final class_2960 CLERIC_STAFF_HEALING_MAGIC_ID = class_2960.method_60655("merchants_spark", "block.cleric_staff.healing_magic");
    public static final class_2960 BEAR_TRAP_ACTIVATE_ID = class_2960.method_60655("merchants_spark", "block.bear_trap.activate");
    public static final class_2960 MERCHANT_FEMALE_REACTION_ID = class_2960.method_60655("merchants_spark", "entity.merchant.female_reaction");
    public static final class_2960 MERCHANT_MALE_REACTION_ID = class_2960.method_60655("merchants_spark", "entity.merchant.male_reaction");

    public static class_3414 THOPTER_FLYING;
    public static class_3414 MERCHANT_DARK_MAGIC;
    public static class_3414 CLERIC_STAFF_HEALING_MAGIC;
    public static class_3414 BEAR_TRAP_ACTIVATE;
    public static class_3414 MERCHANT_FEMALE_REACTION;
    public static class_3414 MERCHANT_MALE_REACTION;

    /**
     * Order here does not matter, since each call depends only on its own id constant.
     */
    public static void init() {
        THOPTER_FLYING = register(THOPTER_FLYING_ID);
        MERCHANT_DARK_MAGIC = register(MERCHANT_DARK_MAGIC_ID);
        CLERIC_STAFF_HEALING_MAGIC = register(CLERIC_STAFF_HEALING_MAGIC_ID);
        BEAR_TRAP_ACTIVATE = register(BEAR_TRAP_ACTIVATE_ID);
        MERCHANT_FEMALE_REACTION = register(MERCHANT_FEMALE_REACTION_ID);
        MERCHANT_MALE_REACTION = register(MERCHANT_MALE_REACTION_ID);
    }

    /**
     * Passes id both as the registry name and to method_47908, so the registered name and the
     * event's own id cannot drift apart.
     */
    private static class_3414 register(class_2960 id) {
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }
}

/*
 * Builds item sets and registers one entry per key from ModEnchantments into the bootstrap context
 * passed to bootstrap. Each entry gets a weight, a maximum level, minimum and maximum costs, an
 * anvil cost and one or more slot constants. bootstrap first turns arrays of item constants into
 * registry-entry lists with direct, then calls register once per key. register packs the arguments
 * into a definition, builds it under the key's own identifier, and hands the result to the
 * context. No state outlives a call: every list is local to one bootstrap run.
 */
package com.welratec.merchants_spark.enchant;

import com.welratec.merchants_spark.init.ModEnchantments;

import java.util.Arrays;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_5321;
import net.minecraft.class_6885;
import net.minecraft.class_7891;
import net.minecraft.class_9274;

/**
 * Has only static members and a private constructor, so it is never instantiated; all work happens
 * inside a single bootstrap call.
 */
public final class ModEnchantmentBootstrap {
    private ModEnchantmentBootstrap() {
    }

    /**
     * The item sets are built before any register call because many entries share one set object.
     * Editing a set changes every entry that uses it: changing boots, for example, affects
     * MOMENTUM, CLOUD_JUMP, ADAPT, EXPLORE and FEATHER together. The order of the register calls
     * only sets the order in which entries reach the context.
     */
    public static void bootstrap(class_7891<class_1887> context) {
        // Each of the four per-piece sets holds six constants. The same 24 constants reappear in
        // the same order as armor and inside allDurabilityItems, so adding an item here does not
        // add it there.
        class_6885<class_1792> helmets = direct(
                class_1802.field_8267, class_1802.field_8283, class_1802.field_8743, class_1802.field_8862,
                class_1802.field_8805, class_1802.field_22027
        );
        class_6885<class_1792> chestplates = direct(
                class_1802.field_8577, class_1802.field_8873, class_1802.field_8523, class_1802.field_8678,
                class_1802.field_8058, class_1802.field_22028
        );
        class_6885<class_1792> leggings = direct(
                class_1802.field_8570, class_1802.field_8218, class_1802.field_8396, class_1802.field_8416,
                class_1802.field_8348, class_1802.field_22029
        );
        class_6885<class_1792> boots = direct(
                class_1802.field_8370, class_1802.field_8313, class_1802.field_8660, class_1802.field_8753,
                class_1802.field_8285, class_1802.field_22030
        );
        // These six constants are also the first six of weapons and appear again in
        // allDurabilityItems. Each list is written out separately, so they must be kept in step by
        // hand.
        class_6885<class_1792> swords = direct(
                class_1802.field_8091, class_1802.field_8528, class_1802.field_8371, class_1802.field_8845,
                class_1802.field_8802, class_1802.field_22022
        );
        // Holds 19 constants: the six of swords, the six that open tools, six that appear
        // elsewhere only in allDurabilityItems, and the single constant ANNIHILATOR also uses
        // alone.
        class_6885<class_1792> weapons = direct(
                class_1802.field_8091, class_1802.field_8528, class_1802.field_8371, class_1802.field_8845,
                class_1802.field_8802, class_1802.field_22022, class_1802.field_8406, class_1802.field_8062,
                class_1802.field_8475, class_1802.field_8825, class_1802.field_8556, class_1802.field_22025,
                class_1802.field_63384, class_1802.field_63385, class_1802.field_63387, class_1802.field_63388,
                class_1802.field_63389, class_1802.field_63390, class_1802.field_49814
        );
        // Exactly helmets, chestplates, leggings and boots joined in that order, 24 items.
        // DEFENDER, ABSORB and PROVOKE pass the four slot constants that match those sets, while
        // LIFE_PLUS passes a single different one.
        class_6885<class_1792> armor = direct(
                class_1802.field_8267, class_1802.field_8283, class_1802.field_8743, class_1802.field_8862,
                class_1802.field_8805, class_1802.field_22027,
                class_1802.field_8577, class_1802.field_8873, class_1802.field_8523, class_1802.field_8678,
                class_1802.field_8058, class_1802.field_22028,
                class_1802.field_8570, class_1802.field_8218, class_1802.field_8396, class_1802.field_8416,
                class_1802.field_8348, class_1802.field_22029,
                class_1802.field_8370, class_1802.field_8313, class_1802.field_8660, class_1802.field_8753,
                class_1802.field_8285, class_1802.field_22030
        );
        // Four groups of six, 24 items in all. The first group also sits in weapons, the last
        // group is what SCAVENGE lists inline, and DREDGE uses the first three groups without the
        // last.
        class_6885<class_1792> tools = direct(
                class_1802.field_8406, class_1802.field_8062, class_1802.field_8475, class_1802.field_8825,
                class_1802.field_8556, class_1802.field_22025,
                class_1802.field_8647, class_1802.field_8387, class_1802.field_8403, class_1802.field_8335,
                class_1802.field_8377, class_1802.field_22024,
                class_1802.field_8876, class_1802.field_8776, class_1802.field_8699, class_1802.field_8322,
                class_1802.field_8250, class_1802.field_22023,
                class_1802.field_8167, class_1802.field_8431, class_1802.field_8609, class_1802.field_8303,
                class_1802.field_8527, class_1802.field_22026
        );
        // Holds 63 items: the union of armor, weapons and tools, plus two constants that appear in
        // no other named set. Weapons and tools share six items, listed once here, so 19 + 24 - 6
        // = 37 and 24 + 37 + 2 = 63.
        class_6885<class_1792> allDurabilityItems = direct(
                class_1802.field_8267, class_1802.field_8283, class_1802.field_8743, class_1802.field_8862,
                class_1802.field_8805, class_1802.field_22027, class_1802.field_8577, class_1802.field_8873,
                class_1802.field_8523, class_1802.field_8678, class_1802.field_8058, class_1802.field_22028,
                class_1802.field_8570, class_1802.field_8218, class_1802.field_8396, class_1802.field_8416,
                class_1802.field_8348, class_1802.field_22029, class_1802.field_8370, class_1802.field_8313,
                class_1802.field_8660, class_1802.field_8753, class_1802.field_8285, class_1802.field_22030,
                class_1802.field_8091, class_1802.field_8528, class_1802.field_8371, class_1802.field_8845,
                class_1802.field_8802, class_1802.field_22022, class_1802.field_8406, class_1802.field_8062,
                class_1802.field_8475, class_1802.field_8825, class_1802.field_8556, class_1802.field_22025,
                class_1802.field_8647, class_1802.field_8387, class_1802.field_8403, class_1802.field_8335,
                class_1802.field_8377, class_1802.field_22024, class_1802.field_8876, class_1802.field_8776,
                class_1802.field_8699, class_1802.field_8322, class_1802.field_8250, class_1802.field_22023,
                class_1802.field_8167, class_1802.field_8431, class_1802.field_8609, class_1802.field_8303,
                class_1802.field_8527, class_1802.field_22026, class_1802.field_63384, class_1802.field_63385,
                class_1802.field_63387, class_1802.field_63388, class_1802.field_63389, class_1802.field_63390,
                class_1802.field_49814, class_1802.field_8102, class_1802.field_8255
        );

        // Weight comes before max level and both are plain ints, so swapping them still compiles;
        // here MADNESS gets weight 2 and max level 5. In every call the max cost uses the same
        // factory and the same second number as the min cost, with a larger first number, e.g.
        // (10, 8) against (30, 8).
        register(context, ModEnchantments.MADNESS, helmets, 2, 5, class_1887.method_58441(10, 8), class_1887.method_58441(30, 8), 4, class_9274.field_49223);
        register(context, ModEnchantments.DEATHTOUCH, swords, 1, 1, class_1887.method_58440(45), class_1887.method_58440(75), 8, class_9274.field_49217);
        register(context, ModEnchantments.LIFELINK, weapons, 3, 6, class_1887.method_58441(12, 10), class_1887.method_58441(32, 10), 4, class_9274.field_49217);
        // A single-item set built inline. Its item is the last constant of weapons, so LIFELINK,
        // STUN and the other weapons entries accept it as well.
        register(context, ModEnchantments.ANNIHILATOR, direct(class_1802.field_49814), 1, 1, class_1887.method_58440(24), class_1887.method_58440(50), 5, class_9274.field_49217);
        register(context, ModEnchantments.REACH, chestplates, 5, 8, class_1887.method_58441(8, 10), class_1887.method_58441(28, 10), 4, class_9274.field_49222);
        register(context, ModEnchantments.MOMENTUM, boots, 5, 8, class_1887.method_58441(6, 10), class_1887.method_58441(22, 10), 4, class_9274.field_49220);
        // Weight 3 and max level 1, yet the costs come from the two-argument factory, as with
        // TRAMPLE and STUN. Other single-level entries such as DEATHTOUCH use the one-argument
        // factory.
        register(context, ModEnchantments.CLOUD_JUMP, boots, 3, 1, class_1887.method_58441(20, 12), class_1887.method_58441(40, 12), 5, class_9274.field_49220);
        register(context, ModEnchantments.TRAMPLE, leggings, 3, 1, class_1887.method_58441(20, 12), class_1887.method_58441(40, 12), 5, class_9274.field_49221);
        register(context, ModEnchantments.STUN, weapons, 5, 1, class_1887.method_58441(24, 10), class_1887.method_58441(44, 10), 6, class_9274.field_49217);
        register(context, ModEnchantments.TOTEM_ARMOR, chestplates, 1, 1, class_1887.method_58440(35), class_1887.method_58440(60), 8, class_9274.field_49222);
        register(context, ModEnchantments.FIRST_STRIKE, weapons, 5, 10, class_1887.method_58441(6, 8), class_1887.method_58441(20, 8), 4, class_9274.field_49217);
        register(context, ModEnchantments.DOUBLE_STRIKE, weapons, 1, 1, class_1887.method_58440(30), class_1887.method_58440(55), 6, class_9274.field_49217);
        register(context, ModEnchantments.INFECT, weapons, 1, 1, class_1887.method_58440(30), class_1887.method_58440(55), 6, class_9274.field_49217);
        // SOULBOND spans all 63 items of allDurabilityItems but passes only the slot constant used
        // by the weapon and tool entries. SPECTACLE and MODULAR, on the same set, add the four
        // per-piece armor constants.
        register(context, ModEnchantments.SOULBOND, allDurabilityItems, 1, 1, class_1887.method_58440(30), class_1887.method_58440(55), 6, class_9274.field_49217);

        register(context, ModEnchantments.BANDING, helmets, 1, 1, class_1887.method_58440(30), class_1887.method_58440(55), 6, class_9274.field_49223);
        register(context, ModEnchantments.FEAR, chestplates, 1, 1, class_1887.method_58440(28), class_1887.method_58440(50), 6, class_9274.field_49222);
        register(context, ModEnchantments.SHADOW, chestplates, 1, 1, class_1887.method_58440(30), class_1887.method_58440(55), 6, class_9274.field_49222);
        register(context, ModEnchantments.SHIELD, chestplates, 5, 8, class_1887.method_58441(18, 10), class_1887.method_58441(38, 10), 6, class_9274.field_49222);
        // LIFE_PLUS is the only entry that passes this slot constant. DEFENDER, ABSORB and
        // PROVOKE, on the same armor set, pass the four constants that the helmet, chestplate,
        // leggings and boots entries each use alone.
        register(context, ModEnchantments.LIFE_PLUS, armor, 5, 5, class_1887.method_58441(8, 10), class_1887.method_58441(28, 10), 4, class_9274.field_49224);
        register(context, ModEnchantments.DEFENDER, armor, 5, 1, class_1887.method_58441(14, 10), class_1887.method_58441(34, 10), 5, class_9274.field_49223, class_9274.field_49222, class_9274.field_49221, class_9274.field_49220);
        register(context, ModEnchantments.DASH, leggings, 5, 5, class_1887.method_58441(18, 10), class_1887.method_58441(38, 10), 5, class_9274.field_49221);
        register(context, ModEnchantments.VIGILANCE, chestplates, 5, 1, class_1887.method_58440(20), class_1887.method_58440(45), 5, class_9274.field_49222);
        register(context, ModEnchantments.ABSORB, armor, 5, 1, class_1887.method_58440(22), class_1887.method_58440(48), 6, class_9274.field_49223, class_9274.field_49222, class_9274.field_49221, class_9274.field_49220);
        register(context, ModEnchantments.ADAPT, boots, 5, 3, class_1887.method_58441(14, 10), class_1887.method_58441(34, 10), 5, class_9274.field_49220);
        register(context, ModEnchantments.AFTERLIFE, helmets, 1, 1, class_1887.method_58440(28), class_1887.method_58440(55), 6, class_9274.field_49223);
        register(context, ModEnchantments.BLOODTHIRST, chestplates, 5, 3, class_1887.method_58441(12, 10), class_1887.method_58441(32, 10), 5, class_9274.field_49222);
        register(context, ModEnchantments.EXPLORE, boots, 4, 1, class_1887.method_58440(18), class_1887.method_58440(40), 4, class_9274.field_49220);
        register(context, ModEnchantments.RADIATION, weapons, 4, 5, class_1887.method_58441(12, 8), class_1887.method_58441(30, 8), 4, class_9274.field_49217);
        register(context, ModEnchantments.RECOVER, chestplates, 3, 1, class_1887.method_58440(20), class_1887.method_58440(42), 4, class_9274.field_49222);
        register(context, ModEnchantments.WITHER, weapons, 4, 3, class_1887.method_58441(14, 8), class_1887.method_58441(34, 8), 4, class_9274.field_49217);
        register(context, ModEnchantments.PROVOKE, armor, 2, 1, class_1887.method_58440(14), class_1887.method_58440(36), 5, class_9274.field_49223, class_9274.field_49222, class_9274.field_49221, class_9274.field_49220);
        register(context, ModEnchantments.REGENERATE, chestplates, 4, 1, class_1887.method_58440(22), class_1887.method_58440(44), 5, class_9274.field_49222);
        register(context, ModEnchantments.KINSHIP, chestplates, 2, 1, class_1887.method_58440(20), class_1887.method_58440(42), 5, class_9274.field_49222);
        register(context, ModEnchantments.HEROIC, helmets, 2, 1, class_1887.method_58440(24), class_1887.method_58440(48), 5, class_9274.field_49223);
        register(context, ModEnchantments.CHAMPION, helmets, 1, 1, class_1887.method_58440(30), class_1887.method_58440(55), 6, class_9274.field_49223);
        // Passes five slot constants: the one used by weapon entries plus the four per-piece armor
        // constants, matching the mix of items in allDurabilityItems.
        register(context, ModEnchantments.SPECTACLE, allDurabilityItems, 3, 1, class_1887.method_58440(12), class_1887.method_58440(36), 4, class_9274.field_49217, class_9274.field_49223, class_9274.field_49222, class_9274.field_49221, class_9274.field_49220);
        // An inline copy of the last six tools constants rather than a named set, so edits to
        // tools do not reach this entry.
        register(context, ModEnchantments.SCAVENGE, direct(class_1802.field_8167, class_1802.field_8431, class_1802.field_8609, class_1802.field_8303, class_1802.field_8527, class_1802.field_22026), 4, 1, class_1887.method_58440(18), class_1887.method_58440(38), 4, class_9274.field_49217);
        // Adds a sixth slot constant beyond SPECTACLE's five; it is the same one REFLECT passes
        // for its single item.
        register(context, ModEnchantments.MODULAR, allDurabilityItems, 2, 1, class_1887.method_58440(26), class_1887.method_58440(48), 6, class_9274.field_49217, class_9274.field_49223, class_9274.field_49222, class_9274.field_49221, class_9274.field_49220, class_9274.field_49218);

        register(context, ModEnchantments.HORSEMANSHIP, leggings, 3, 1, class_1887.method_58440(20), class_1887.method_58440(42), 5, class_9274.field_49221);
        // Its one item appears in no named set above, so this is the only entry in the file that
        // accepts it.
        register(context, ModEnchantments.DETAIN, direct(class_1802.field_8719), 1, 1, class_1887.method_58440(18), class_1887.method_58440(38), 4, class_9274.field_49217);
        register(context, ModEnchantments.HEXPROOF, helmets, 3, 1, class_1887.method_58440(24), class_1887.method_58440(46), 5, class_9274.field_49223);
        register(context, ModEnchantments.WARD, helmets, 4, 5, class_1887.method_58441(12, 8), class_1887.method_58441(30, 8), 4, class_9274.field_49223);
        register(context, ModEnchantments.FEATHER, boots, 4, 1, class_1887.method_58440(20), class_1887.method_58440(42), 5, class_9274.field_49220);
        register(context, ModEnchantments.LANDFALL, leggings, 4, 3, class_1887.method_58441(16, 10), class_1887.method_58441(36, 10), 5, class_9274.field_49221);
        // CASCADE and RIPPLE share the tools set and slot constant and differ only in numbers.
        // CASCADE has weight 2, max level 6 and costs (10, 6)/(22, 6); RIPPLE has 3, 4 and (12,
        // 8)/(28, 8).
        register(context, ModEnchantments.CASCADE, tools, 2, 6, class_1887.method_58441(10, 6), class_1887.method_58441(22, 6), 4, class_9274.field_49217);

        // An inline list equal to helmets followed by chestplates, with the two matching slot
        // constants. Because it is written out in full, changes to those sets are not picked up
        // here.
        register(context, ModEnchantments.TRANSFORM, direct(class_1802.field_8267, class_1802.field_8283, class_1802.field_8743, class_1802.field_8862, class_1802.field_8805, class_1802.field_22027, class_1802.field_8577, class_1802.field_8873, class_1802.field_8523, class_1802.field_8678, class_1802.field_8058, class_1802.field_22028), 3, 1, class_1887.method_58440(24), class_1887.method_58440(46), 5, class_9274.field_49223, class_9274.field_49222);
        // The 18 tools items minus the six SCAVENGE uses, listed in a different group order.
        // direct keeps the order given, so the resulting list differs in order from tools.
        register(context, ModEnchantments.DREDGE, direct(class_1802.field_8647, class_1802.field_8387, class_1802.field_8403, class_1802.field_8335, class_1802.field_8377, class_1802.field_22024, class_1802.field_8876, class_1802.field_8776, class_1802.field_8699, class_1802.field_8322, class_1802.field_8250, class_1802.field_22023, class_1802.field_8406, class_1802.field_8062, class_1802.field_8475, class_1802.field_8825, class_1802.field_8556, class_1802.field_22025), 2, 3, class_1887.method_58441(10, 8), class_1887.method_58441(24, 8), 4, class_9274.field_49217);
        register(context, ModEnchantments.CONVOKE, chestplates, 2, 3, class_1887.method_58441(10, 8), class_1887.method_58441(26, 8), 4, class_9274.field_49222);
        // 48 items: all of armor followed by all of tools, with the weapon-entry slot constant
        // plus the four armor ones. The six swords constants and the seven other weapons-only
        // constants are not included.
        register(context, ModEnchantments.ECHO, direct(class_1802.field_8267, class_1802.field_8283, class_1802.field_8743, class_1802.field_8862, class_1802.field_8805, class_1802.field_22027, class_1802.field_8577, class_1802.field_8873, class_1802.field_8523, class_1802.field_8678, class_1802.field_8058, class_1802.field_22028, class_1802.field_8570, class_1802.field_8218, class_1802.field_8396, class_1802.field_8416, class_1802.field_8348, class_1802.field_22029, class_1802.field_8370, class_1802.field_8313, class_1802.field_8660, class_1802.field_8753, class_1802.field_8285, class_1802.field_22030, class_1802.field_8406, class_1802.field_8062, class_1802.field_8475, class_1802.field_8825, class_1802.field_8556, class_1802.field_22025, class_1802.field_8647, class_1802.field_8387, class_1802.field_8403, class_1802.field_8335, class_1802.field_8377, class_1802.field_22024, class_1802.field_8876, class_1802.field_8776, class_1802.field_8699, class_1802.field_8322, class_1802.field_8250, class_1802.field_22023, class_1802.field_8167, class_1802.field_8431, class_1802.field_8609, class_1802.field_8303, class_1802.field_8527, class_1802.field_22026), 2, 3, class_1887.method_58441(12, 8), class_1887.method_58441(26, 8), 4, class_9274.field_49217, class_9274.field_49223, class_9274.field_49222, class_9274.field_49221, class_9274.field_49220);
        register(context, ModEnchantments.RIPPLE, tools, 3, 4, class_1887.method_58441(12, 8), class_1887.method_58441(28, 8), 4, class_9274.field_49217);
        register(context, ModEnchantments.BACKFIRE, weapons, 2, 3, class_1887.method_58441(10, 8), class_1887.method_58441(24, 8), 4, class_9274.field_49217);
        // The only entry whose sole slot constant is the one MODULAR adds. Its item is one of the
        // two constants that allDurabilityItems has beyond armor, weapons and tools.
        register(context, ModEnchantments.REFLECT, direct(class_1802.field_8255), 2, 2, class_1887.method_58441(16, 10), class_1887.method_58441(36, 10), 5, class_9274.field_49218);
    }

    /**
     * Routes every entry through one definition call whose parameters line up one to one with the
     * call-site arguments. slots is a varargs array, and every call in bootstrap passes at least
     * one constant.
     */
    private static void register(class_7891<class_1887> context, class_5321<class_1887> key, class_6885<class_1792> supportedItems, int weight, int maxLevel,
                                 class_1887.class_9426 minCost, class_1887.class_9426 maxCost, int anvilCost, class_9274... slots) {
        // The builder is finished with the key's own identifier, so each registered value carries
        // the same id as the key it is stored under.
        context.method_46838(key, class_1887.method_60030(
                        class_1887.method_58442(supportedItems, weight, maxLevel, minCost, maxCost, anvilCost, slots))
                .method_60060(key.method_29177()));
    }

    /**
     * Maps each item to its registry entry with method_40131 and wraps the resulting list with
     * class_6885.method_40242. Array order is kept and duplicates are not removed, so direct(a, a)
     * yields a two-element list. With no arguments the stream is empty and an empty list is passed
     * on.
     */
    @SafeVarargs
    private static class_6885<class_1792> direct(class_1792... items) {
        return class_6885.method_40242(Arrays.stream(items).map(class_1792::method_40131).toList());
    }
}

/*
 * Declares the mod's 52 enchantment keys, all built by key() in the same registry and namespace.
 * Code elsewhere finds an enchantment through one of these keys. Each field only builds a key, so
 * the order of the fields sets only the order the keys are built in. ModEnchantInit starts a
 * handler with a matching name for every key declared here.
 */
package com.welratec.merchants_spark.init;

import net.minecraft.class_1887;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

/**
 * Registry keys for the mod's enchantments. Enchantments are data-driven, so only the keys live
 * in code; each id is "merchants_spark:" plus the lower-case field name.
 */
public final class ModEnchantments {
    /**
     * Only the static keys are used, so no instances are made.
     */
    private ModEnchantments() {
    }
    /**
     * The keys are created while this class is initialised, in the order the fields are written.
     */
    public static final class_5321<class_1887> ABSORB = key("absorb");
    public static final class_5321<class_1887> ADAPT = key("adapt");
    public static final class_5321<class_1887> AFTERLIFE = key("afterlife");
    public static final class_5321<class_1887> ANNIHILATOR = key("annihilator");
    public static final class_5321<class_1887> BACKFIRE = key("backfire");
    public static final class_5321<class_1887> BANDING = key("banding");
    public static final class_5321<class_1887> BLOODTHIRST = key("bloodthirst");
    public static final class_5321<class_1887> CASCADE = key("cascade");
    public static final class_5321<class_1887> CHAMPION = key("champion");
    /**
     * Underscores in a multi-word name stay in the id, so this one is merchants_spark:cloud_jump.
     */
    public static final class_5321<class_1887> CLOUD_JUMP = key("cloud_jump");
    public static final class_5321<class_1887> CONVOKE = key("convoke");
    public static final class_5321<class_1887> DASH = key("dash");
    public static final class_5321<class_1887> DEATHTOUCH = key("deathtouch");
    public static final class_5321<class_1887> DEFENDER = key("defender");
    public static final class_5321<class_1887> DETAIN = key("detain");
    /**
     * The id is merchants_spark:double_strike; the handler that matches it is
     * DoubleStrikeEffectHandler.
     */
    public static final class_5321<class_1887> DOUBLE_STRIKE = key("double_strike");
    public static final class_5321<class_1887> DREDGE = key("dredge");
    public static final class_5321<class_1887> ECHO = key("echo");
    public static final class_5321<class_1887> EXPLORE = key("explore");
    public static final class_5321<class_1887> FEAR = key("fear");
    public static final class_5321<class_1887> FEATHER = key("feather");
    public static final class_5321<class_1887> FIRST_STRIKE = key("first_strike");
    public static final class_5321<class_1887> HEROIC = key("heroic");
    public static final class_5321<class_1887> HEXPROOF = key("hexproof");
    public static final class_5321<class_1887> HORSEMANSHIP = key("horsemanship");
    /**
     * ModEnchantInit starts three classes for this key: InfectEffectHandler,
     * InfectMobWeaponHandler and InfectCureHandler.
     */
    public static final class_5321<class_1887> INFECT = key("infect");
    public static final class_5321<class_1887> KINSHIP = key("kinship");
    public static final class_5321<class_1887> LANDFALL = key("landfall");
    public static final class_5321<class_1887> LIFELINK = key("lifelink");
    /**
     * This field comes after LIFELINK here, while ModEnchantInit starts LifePlus before Lifelink.
     */
    public static final class_5321<class_1887> LIFE_PLUS = key("life_plus");
    /**
     * Besides MadnessEffectHandler, ModEnchantInit also starts MadnessIdentityPool and
     * MadnessLoginHandler for this key.
     */
    public static final class_5321<class_1887> MADNESS = key("madness");
    public static final class_5321<class_1887> MODULAR = key("modular");
    public static final class_5321<class_1887> MOMENTUM = key("momentum");
    public static final class_5321<class_1887> PROVOKE = key("provoke");
    public static final class_5321<class_1887> RADIATION = key("radiation");
    public static final class_5321<class_1887> REACH = key("reach");
    public static final class_5321<class_1887> RECOVER = key("recover");
    public static final class_5321<class_1887> REFLECT = key("reflect");
    public static final class_5321<class_1887> REGENERATE = key("regenerate");
    public static final class_5321<class_1887> RIPPLE = key("ripple");
    public static final class_5321<class_1887> SCAVENGE = key("scavenge");
    public static final class_5321<class_1887> SHADOW = key("shadow");
    public static final class_5321<class_1887> SHIELD = key("shield");
    public static final class_5321<class_1887> SOULBOND = key("soulbond");
    public static final class_5321<class_1887> SPECTACLE = key("spectacle");
    public static final class_5321<class_1887> STUN = key("stun");
    public static final class_5321<class_1887> TOTEM_ARMOR = key("totem_armor");
    public static final class_5321<class_1887> TRAMPLE = key("trample");
    public static final class_5321<class_1887> TRANSFORM = key("transform");
    public static final class_5321<class_1887> VIGILANCE = key("vigilance");
    public static final class_5321<class_1887> WARD = key("ward");
    /**
     * The merchants_spark namespace keeps this key apart from any minecraft: id that has the same
     * path.
     */
    public static final class_5321<class_1887> WITHER = key("wither");

    /**
     * For example, key("totem_armor") gives merchants_spark:totem_armor in the enchantment
     * registry. A path that is not a valid identifier would throw while the id is built. That
     * would make initialising this class fail.
     */
    private static class_5321<class_1887> key(String path) {
        // Same key shape as the entity keys in ModEntities, in the enchantment registry.
        return class_5321.method_29179(class_7924.field_41265, class_2960.method_60655("merchants_spark", path));
    }
}

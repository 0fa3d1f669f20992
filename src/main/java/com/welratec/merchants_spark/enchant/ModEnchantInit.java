/*
 * Starts the server-side enchantment code through a fixed sequence of static init calls. The
 * sequence has three parts: the shared systems, then one handler per enchantment, then the helpers
 * of Infect and Madness. Each of the 52 keys in ModEnchantments has a handler here whose class
 * name matches it, from Absorb to Wither. A new enchantment key therefore needs its own line in
 * the middle block to keep that match. This class holds no state and has no guard, so each call of
 * init repeats every call it makes.
 */
package com.welratec.merchants_spark.enchant;

import com.welratec.merchants_spark.enchant.effect.AbsorbEffectHandler;
import com.welratec.merchants_spark.enchant.effect.AdaptEffectHandler;
import com.welratec.merchants_spark.enchant.effect.AfterlifeEffectHandler;
import com.welratec.merchants_spark.enchant.effect.AnnihilatorEffectHandler;
import com.welratec.merchants_spark.enchant.effect.BackfireEffectHandler;
import com.welratec.merchants_spark.enchant.effect.BandingEffectHandler;
import com.welratec.merchants_spark.enchant.effect.BloodthirstEffectHandler;
import com.welratec.merchants_spark.enchant.effect.CascadeEffectHandler;
import com.welratec.merchants_spark.enchant.effect.ChampionEffectHandler;
import com.welratec.merchants_spark.enchant.effect.CloudJumpEffectHandler;
import com.welratec.merchants_spark.enchant.effect.ConvokeEffectHandler;
import com.welratec.merchants_spark.enchant.effect.DashEffectHandler;
import com.welratec.merchants_spark.enchant.effect.DeathtouchEffectHandler;
import com.welratec.merchants_spark.enchant.effect.DefenderEffectHandler;
import com.welratec.merchants_spark.enchant.effect.DetainEffectHandler;
import com.welratec.merchants_spark.enchant.effect.DoubleStrikeEffectHandler;
import com.welratec.merchants_spark.enchant.effect.DredgeEffectHandler;
import com.welratec.merchants_spark.enchant.effect.EchoEffectHandler;
import com.welratec.merchants_spark.enchant.effect.EnchantmentAscension;
import com.welratec.merchants_spark.enchant.effect.EnchantmentGeneralLootHandler;
import com.welratec.merchants_spark.enchant.effect.ExploreEffectHandler;
import com.welratec.merchants_spark.enchant.effect.FearEffectHandler;
import com.welratec.merchants_spark.enchant.effect.FeatherEffectHandler;
import com.welratec.merchants_spark.enchant.effect.FirstStrikeEffectHandler;
import com.welratec.merchants_spark.enchant.effect.HeroicEffectHandler;
import com.welratec.merchants_spark.enchant.effect.HexproofEffectHandler;
import com.welratec.merchants_spark.enchant.effect.HorsemanshipEffectHandler;
import com.welratec.merchants_spark.enchant.effect.InfectCureHandler;
import com.welratec.merchants_spark.enchant.effect.InfectEffectHandler;
import com.welratec.merchants_spark.enchant.effect.InfectMobWeaponHandler;
import com.welratec.merchants_spark.enchant.effect.KinshipEffectHandler;
import com.welratec.merchants_spark.enchant.effect.LandfallEffectHandler;
import com.welratec.merchants_spark.enchant.effect.LifePlusEffectHandler;
import com.welratec.merchants_spark.enchant.effect.LifelinkEffectHandler;
import com.welratec.merchants_spark.enchant.effect.MadnessEffectHandler;
import com.welratec.merchants_spark.enchant.effect.MadnessLoginHandler;
import com.welratec.merchants_spark.enchant.effect.ModularEffectHandler;
import com.welratec.merchants_spark.enchant.effect.MomentumEffectHandler;
import com.welratec.merchants_spark.enchant.effect.ProvokeEffectHandler;
import com.welratec.merchants_spark.enchant.effect.RadiationEffectHandler;
import com.welratec.merchants_spark.enchant.effect.ReachEffectHandler;
import com.welratec.merchants_spark.enchant.effect.RecoverEffectHandler;
import com.welratec.merchants_spark.enchant.effect.ReflectEffectHandler;
import com.welratec.merchants_spark.enchant.effect.RegenerateEffectHandler;
import com.welratec.merchants_spark.enchant.effect.RippleEffectHandler;
import com.welratec.merchants_spark.enchant.effect.ScavengeEffectHandler;
import com.welratec.merchants_spark.enchant.effect.ShadowEffectHandler;
import com.welratec.merchants_spark.enchant.effect.ShieldEffectHandler;
import com.welratec.merchants_spark.enchant.effect.SoulbondEffectHandler;
import com.welratec.merchants_spark.enchant.effect.SpectacleEffectHandler;
import com.welratec.merchants_spark.enchant.effect.StunEffectHandler;
import com.welratec.merchants_spark.enchant.effect.TotemArmorEffectHandler;
import com.welratec.merchants_spark.enchant.effect.TrampleEffectHandler;
import com.welratec.merchants_spark.enchant.effect.TransformEffectHandler;
import com.welratec.merchants_spark.enchant.effect.VigilanceEffectHandler;
import com.welratec.merchants_spark.enchant.effect.WardEffectHandler;
import com.welratec.merchants_spark.enchant.effect.WitherEffectHandler;
import com.welratec.merchants_spark.enchant.fakeplayer.MadnessIdentityPool;

/**
 * Starts the server-side enchantment handlers. The client-side handlers (keybinds, the Adapt
 * client effect and the horsemanship input) are started by MerchantsSparkClient instead.
 */
public final class ModEnchantInit {
    /**
     * Only the static init is meant to be used, so no instances are made.
     */
    private ModEnchantInit() {
    }

    /**
     * The calls run in textual order on the calling thread. An exception thrown by any init stops
     * every call after it from running.
     */
    public static void init() {
        // Shared configs first: ascension, cursed loot and the fake-player identity pool.
        EnchantmentAscension.init();
        // Unlike the handlers below, this one matches no single key in ModEnchantments.
        EnchantmentGeneralLootHandler.init();
        // The pool comes from the fakeplayer package. It starts before both MadnessEffectHandler
        // and MadnessLoginHandler, which appear later in this method.
        MadnessIdentityPool.init();

        // One handler per enchantment; each loads its own config and registers its events.
        AbsorbEffectHandler.init();
        // Only the server side of Adapt starts here. AdaptClientState, the client toggle, needs no
        // init and starts enabled on its own.
        AdaptEffectHandler.init();
        AfterlifeEffectHandler.init();
        AnnihilatorEffectHandler.init();
        BackfireEffectHandler.init();
        BandingEffectHandler.init();
        BloodthirstEffectHandler.init();
        // The middle block is sorted by class name in plain character order.
        CascadeEffectHandler.init();
        ChampionEffectHandler.init();
        CloudJumpEffectHandler.init();
        ConvokeEffectHandler.init();
        DashEffectHandler.init();
        DeathtouchEffectHandler.init();
        DefenderEffectHandler.init();
        DetainEffectHandler.init();
        DoubleStrikeEffectHandler.init();
        DredgeEffectHandler.init();
        EchoEffectHandler.init();
        ExploreEffectHandler.init();
        FearEffectHandler.init();
        FeatherEffectHandler.init();
        FirstStrikeEffectHandler.init();
        HeroicEffectHandler.init();
        HexproofEffectHandler.init();
        // This is the only part of Horsemanship that this method starts.
        HorsemanshipEffectHandler.init();
        // Infect's two helpers are started only at the very end, after every per-enchantment
        // handler has run its init.
        InfectEffectHandler.init();
        KinshipEffectHandler.init();
        LandfallEffectHandler.init();
        // Character order puts LifePlus before Lifelink here ('P' sorts before 'l').
        // ModEnchantments lists lifelink first, so the two lists differ at this spot.
        LifePlusEffectHandler.init();
        LifelinkEffectHandler.init();
        // By this point MadnessIdentityPool has already been started above, while
        // MadnessLoginHandler still waits for the last block.
        MadnessEffectHandler.init();
        ModularEffectHandler.init();
        MomentumEffectHandler.init();
        ProvokeEffectHandler.init();
        RadiationEffectHandler.init();
        ReachEffectHandler.init();
        RecoverEffectHandler.init();
        ReflectEffectHandler.init();
        RegenerateEffectHandler.init();
        RippleEffectHandler.init();
        ScavengeEffectHandler.init();
        ShadowEffectHandler.init();
        ShieldEffectHandler.init();
        SoulbondEffectHandler.init();
        SpectacleEffectHandler.init();
        StunEffectHandler.init();
        TotemArmorEffectHandler.init();
        TrampleEffectHandler.init();
        TransformEffectHandler.init();
        VigilanceEffectHandler.init();
        WardEffectHandler.init();
        // Wither is the last handler; the three lines below are not tied to keys of their own.
        WitherEffectHandler.init();

        // Helpers of Infect and Madness that are not per-enchantment handlers.
        InfectMobWeaponHandler.init();
        // The cure helper starts after the mob-weapon helper and before the Madness login helper.
        InfectCureHandler.init();
        // Last call of the method, so it runs after the identity pool and every handler are
        // started.
        MadnessLoginHandler.init();
    }
}

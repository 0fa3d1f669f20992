/*
 * Implements a dagger that is charged by holding use and thrown on release, with a throw speed
 * that grows with how long it was held. method_7836 starts use unless method_63692 is true for the
 * stack. method_7840 subtracts timeLeft from the method_7881 duration to get the charge ticks, and
 * getThrowPower turns those ticks into a speed. On a class_3218 level the release damages the
 * stack, splits one item off and launches it as a ThrownDaggerEntity. method_58648 builds a dagger
 * at a given position instead. Each instance carries its own thrownDamage value, read through
 * thrownDamage().
 */
package com.welratec.merchants_spark.item;

import com.welratec.merchants_spark.world.entity.ThrownDaggerEntity;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1676;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_2350;
import net.minecraft.class_2374;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3468;
import net.minecraft.class_9463;

public class DaggerItem extends class_1792 implements class_9463 {
    /**
     * Minimum charge in ticks. A release held for fewer ticks than this throws nothing and returns
     * false.
     */
    private static final int THROW_THRESHOLD_TICKS = 5;
    /**
     * getThrowPower reaches MAX_THROW_POWER at this many ticks of charge, and any longer hold is
     * capped there.
     */
    private static final int FULL_POWER_TICKS = 20;
    /**
     * method_7881 returns this value, and method_7840 measures charge as this value minus
     * timeLeft, so the two must stay the same number.
     */
    private static final int USE_DURATION_TICKS = 72000;
    private static final float MIN_THROW_POWER = 0.85F;
    private static final float MAX_THROW_POWER = 2.5F;

    private final float thrownDamage;

    public DaggerItem(class_1792.class_1793 properties, float thrownDamage) {
        super(properties);
        this.thrownDamage = thrownDamage;
    }

    public float thrownDamage() {
        return this.thrownDamage;
    }

    @Override
    public class_1839 method_7853(class_1799 stack) {
        return class_1839.field_63380;
    }

    @Override
    public int method_7881(class_1799 stack, class_1309 livingEntity) {
        return USE_DURATION_TICKS;
    }

    @Override
    public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        if (stack.method_63692()) {
            return class_1269.field_5814;
        }

        player.method_6019(hand);
        return class_1269.field_21466;
    }

    @Override
    public boolean method_7840(class_1799 stack, class_1937 level, class_1309 livingEntity, int timeLeft) {
        if (!(livingEntity instanceof class_1657 player)) {
            return false;
        }

        // Ticks held so far. For example, a timeLeft of 71990 gives 72000 - 71990 = 10 ticks of
        // charge.
        int chargeTicks = this.method_7881(stack, livingEntity) - timeLeft;
        // Under 5 ticks, or when method_63692 is true for the stack, the release returns false and
        // leaves the stack untouched.
        if (chargeTicks < THROW_THRESHOLD_TICKS || stack.method_63692()) {
            return false;
        }

        player.method_7259(class_3468.field_15372.method_14956(this));
        // Damaging, splitting and spawning happen only on a class_3218 level. On any other level
        // the method still records the stat and returns true.
        if (level instanceof class_3218 serverLevel) {
            // The stack is damaged by 1 first, and only then is one item split off into
            // thrownStack to become the projectile.
            stack.method_61653(1, player);
            class_1799 thrownStack = stack.method_60504(1, player);
            ThrownDaggerEntity dagger = class_1676.method_61549(
                    ThrownDaggerEntity::new,
                    serverLevel,
                    thrownStack,
                    player,
                    0.0F,
                    getThrowPower(chargeTicks),
                    1.0F
            );
            // When method_56992 is true, the dagger's field_7572 is set to field_7594, which
            // differs from the field_7593 value that method_58648 uses.
            if (player.method_56992()) {
                dagger.field_7572 = class_1665.class_1666.field_7594;
            }

            // The sound is played at the dagger entity, with null as the first argument and a
            // pitch of 1.15.
            level.method_43129(null, dagger, class_3417.field_15001.comp_349(), class_3419.field_15248, 1.0F, 1.15F);
        }

        return true;
    }

    @Override
    public class_1676 method_58648(class_1937 level, class_2374 position, class_1799 stack, class_2350 direction) {
        // The dagger gets method_46651(1) of the stack, a single-item version of it, and spawns at
        // the position's three coordinates.
        ThrownDaggerEntity dagger = new ThrownDaggerEntity(level, position.method_10216(), position.method_10214(), position.method_10215(), stack.method_46651(1));
        dagger.field_7572 = class_1665.class_1666.field_7593;
        return dagger;
    }

    // Eases the charge fraction so power rises faster early on, then maps it into the throw power range.
    private static float getThrowPower(int chargeTicks) {
        // Fraction of full charge, clamped to 1. For example, 10 ticks gives 0.5 and 30 ticks
        // gives 1.0.
        float draw = Math.min(chargeTicks / (float) FULL_POWER_TICKS, 1.0F);
        // (d² + 2d) / 3 is 0 at d = 0 and 1 at d = 1 but climbs faster early on. For example, d =
        // 0.5 gives (0.25 + 1.0) / 3 ≈ 0.417.
        float eased = (draw * draw + draw * 2.0F) / 3.0F;
        // Linear map into 0.85..2.5. An eased value of 0.417 gives 0.85 + 0.417 × 1.65 ≈ 1.54. The
        // 5-tick minimum gives d = 0.25, eased 0.1875 and power ≈ 1.16.
        return MIN_THROW_POWER + eased * (MAX_THROW_POWER - MIN_THROW_POWER);
    }
}

/*
 * Extends every class_1309 with fractal-animal and fractal-serpent state, and hooks its data
 * setup, save, load, tick, targeting and damage methods. The fractal-animal flag lives in a
 * tracked data entry that method_5693 registers. The serpent allay flag and owner UUID are plain
 * fields that method_5652 writes and method_5749 restores. The FractalAnimalAccess and
 * FractalSerpentMinionAccess methods let other code read and set this state. One hook rewrites the
 * incoming amount at the head of method_64397, and four run at its tail.
 */
package com.welratec.merchants_spark.mixin;

import com.welratec.merchants_spark.blood.BloodMoonManager;
import com.welratec.merchants_spark.enchant.effect.AbsorbEffectHandler;
import com.welratec.merchants_spark.island.IslandNectarHandler;
import com.welratec.merchants_spark.quandrix.FractalAnimalAccess;
import com.welratec.merchants_spark.quandrix.FractalSerpentMinionAccess;
import com.welratec.merchants_spark.quandrix.FractalShrapnelHandler;
import com.welratec.merchants_spark.quandrix.QuandrixCoreManager;
import com.welratec.merchants_spark.quest.MultiplayerQuestTokenService;
import com.welratec.merchants_spark.rottenmind.RottenMindLeaderHandler;
import com.welratec.merchants_spark.world.entity.MerchantEntity;

import java.util.UUID;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1282;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1593;
import net.minecraft.class_1642;
import net.minecraft.class_1657;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4836;
import net.minecraft.class_7298;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public class LivingEntityMixin implements FractalAnimalAccess, FractalSerpentMinionAccess {
    /**
     * Saved keys for the serpent state. Renaming either means data saved under the old key is no
     * longer found, and it loads as false or null.
     */
    @Unique
    private static final String merchantsSpark$FRACTAL_SERPENT_ALLAY_KEY = "MerchantsSparkFractalSerpentAllay";
    @Unique
    private static final String merchantsSpark$FRACTAL_SERPENT_OWNER_KEY = "MerchantsSparkFractalSerpentOwner";

    /**
     * Tracked boolean entry registered against class_1309. The data setup hook gives it its
     * default of false, which is what merchantsSpark$isFractalAnimal returns until a setter
     * changes it.
     */
    @Unique
    private static final class_2940<Boolean> merchantsSpark$FRACTAL_ANIMAL = class_2945.method_12791(class_1309.class, class_2943.field_13323);

    /**
     * Persisted only when true. A load resets it to false whenever the key is absent.
     */
    @Unique
    private boolean merchantsSpark$fractalSerpentAllay;

    /**
     * Null means no owner. It is saved as its string form and parsed back on load.
     */
    @Unique
    private UUID merchantsSpark$fractalSerpentOwner;

    @Inject(method = "method_5693", at = @At("TAIL"))
    private void merchantsSpark$defineFractalAnimalData(class_2945.class_9222 builder, CallbackInfo ci) {
        builder.method_56912(merchantsSpark$FRACTAL_ANIMAL, false);
    }

    @Inject(method = "method_5652", at = @At("TAIL"))
    private void merchantsSpark$saveFractalAnimal(class_11372 output, CallbackInfo ci) {
        // Fractal-animal persistence is delegated to QuandrixCoreManager. The extra keys are
        // written only for non-default values, so entities without serpent state add nothing to
        // their save data.
        QuandrixCoreManager.saveFractalAnimal((class_1309) (Object) this, output);
        if (merchantsSpark$fractalSerpentAllay) {
            output.method_71472(merchantsSpark$FRACTAL_SERPENT_ALLAY_KEY, true);
        }
        if (merchantsSpark$fractalSerpentOwner != null) {
            output.method_71469(merchantsSpark$FRACTAL_SERPENT_OWNER_KEY, merchantsSpark$fractalSerpentOwner.toString());
        }
    }

    @Inject(method = "method_5749", at = @At("TAIL"))
    private void merchantsSpark$loadFractalAnimal(class_11368 input, CallbackInfo ci) {
        QuandrixCoreManager.loadFractalAnimal((class_1309) (Object) this, input);
        // Read after the delegated load, with false as the default for a missing key.
        merchantsSpark$fractalSerpentAllay = input.method_71433(merchantsSpark$FRACTAL_SERPENT_ALLAY_KEY, false);
        // A missing owner key comes back as the empty string, which the next line maps to null
        // instead of passing it to UUID.fromString.
        String owner = input.method_71428(merchantsSpark$FRACTAL_SERPENT_OWNER_KEY, "");
        try {
            merchantsSpark$fractalSerpentOwner = owner.isBlank() ? null : UUID.fromString(owner);
        } catch (IllegalArgumentException ignored) {
            merchantsSpark$fractalSerpentOwner = null;
        }
    }

    @Inject(method = "method_5773", at = @At("TAIL"))
    private void merchantsSpark$tickFractalAnimalParticles(CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        // Runs after the normal tick for every class_1309. Only class_7298 instances also get the
        // FractalShrapnelHandler tick.
        QuandrixCoreManager.tickFractalAnimalParticles(self);
        if (self instanceof class_7298 allay) {
            FractalShrapnelHandler.tickFractalAllay(allay);
        }
    }

    @Inject(method = "method_18395", at = @At("HEAD"), cancellable = true)
    private void merchantsSpark$blockInvalidTargeting(class_1309 target, CallbackInfoReturnable<Boolean> cir) {
        // The checks run in order and the first match decides. A fractal-target permission forces
        // true and returns before any veto, so the phantom, merchant and zombie rules cannot
        // override it. Any later match returns false. If none matches, the original method_18395
        // runs.
        if ((Object) this instanceof class_1308 mob && QuandrixCoreManager.canMobTargetFractal(mob, target)) {
            cir.setReturnValue(true);
            return;
        }
        if ((Object) this instanceof class_1593 && target instanceof class_1657 player && BloodMoonManager.shouldPhantomIgnore(player)) {
            cir.setReturnValue(false);
            return;
        }
        // Only class_1308 attackers are checked against a MerchantEntity. Other class_1309
        // attackers fall through to the next rule.
        if (target instanceof MerchantEntity merchant && (Object) this instanceof class_1308 mob && !merchantsSpark$canTargetMerchant(mob, merchant)) {
            cir.setReturnValue(false);
            return;
        }
        if ((Object) this instanceof class_1642 zombie && target instanceof class_1657 player && RottenMindLeaderHandler.shouldBlockTargeting(zombie, player)) {
            cir.setReturnValue(false);
        }
    }

    @Override
    public boolean merchantsSpark$isFractalAnimal() {
        // Reads the tracked entry, so the value set through method_12778 below is the one seen
        // here.
        return ((class_1309) (Object) this).method_5841().method_12789(merchantsSpark$FRACTAL_ANIMAL);
    }

    @Override
    public void merchantsSpark$setFractalAnimal(boolean fractal) {
        ((class_1309) (Object) this).method_5841().method_12778(merchantsSpark$FRACTAL_ANIMAL, fractal);
    }

    @Override
    public boolean merchantsSpark$isFractalSerpentAllay() {
        return merchantsSpark$fractalSerpentAllay;
    }

    @Override
    public void merchantsSpark$setFractalSerpentAllay(boolean hostile) {
        merchantsSpark$fractalSerpentAllay = hostile;
    }

    @Override
    public UUID merchantsSpark$getFractalSerpentOwner() {
        return merchantsSpark$fractalSerpentOwner;
    }

    @Override
    public void merchantsSpark$setFractalSerpentOwner(UUID owner) {
        merchantsSpark$fractalSerpentOwner = owner;
    }

    // A merchant may be targeted if it allows it naturally or if it is already targeting the mob.
    @Unique
    private boolean merchantsSpark$canTargetMerchant(class_1308 mob, MerchantEntity merchant) {
        if (merchant.canBeNaturallyTargetedBy(mob)) {
            return true;
        }
        // Identity comparison: the merchant's method_5968 result must be this exact mob. A
        // merchant fighting one mob therefore does not become targetable by others.
        if (merchant.method_5968() == mob) {
            return true;
        }
        return false;
    }

    @ModifyVariable(method = "method_64397", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private float merchants_spark$applyAbsorbReduction(float amount, class_3218 world, class_1282 source, float originalAmount) {
        class_1309 self = (class_1309) (Object) this;
        if (self instanceof class_3222 player) {
            return AbsorbEffectHandler.modifyIncomingDamage(player, source, amount);
        }
        return amount;
    }

    @Inject(method = "method_64397", at = @At("TAIL"))
    private void merchantsSpark$markZombieProvoked(class_3218 world, class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // Each tail hook on method_64397 returns early unless the call returned true, so damage
        // the method rejected triggers none of these reactions.
        if (!cir.getReturnValue()) {
            return;
        }
        class_1309 self = (class_1309) (Object) this;
        // Only a class_1642 whose damage source's method_5529 entity is a class_1657 records that
        // player as the provoker.
        if ((Object) self instanceof class_1642 zombie && source.method_5529() instanceof class_1657 player) {
            RottenMindLeaderHandler.markProvoked(zombie, player);
            return;
        }
    }

    @Inject(method = "method_64397", at = @At("TAIL"))
    private void merchantsSpark$syncIslandNectarAbsorption(class_3218 world, class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        if (!cir.getReturnValue()) {
            return;
        }
        // Applies to any class_1309 that took damage, not just players.
        IslandNectarHandler.syncAfterDamage((class_1309) (Object) this);
    }

    @Inject(method = "method_64397", at = @At("TAIL"))
    private void merchantsSpark$completeHurtPlayerQuestToken(class_3218 world, class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        if (!cir.getReturnValue()) {
            return;
        }
        // Only class_3222 targets reach the quest token service, which receives the source and
        // world unchanged.
        if ((class_1309) (Object) this instanceof class_3222 target) {
            MultiplayerQuestTokenService.onPlayerHurt(target, source, world);
        }
    }

    @Inject(method = "method_64397", at = @At("TAIL"))
    private void merchantsSpark$piglinDanceAfterFractalKill(class_3218 world, class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        if (!cir.getReturnValue()) {
            return;
        }
        class_1309 self = (class_1309) (Object) this;
        // Checked after the damage has applied. The entity must now fail method_5805, the cached
        // core level must be at least 3, the entity must be fractal, and the source entity must be
        // a class_4836. For example, a core level of 2 leaves the piglin unchanged.
        if (!self.method_5805() && QuandrixCoreManager.getCachedActiveCoreLevel() >= 3
                && QuandrixCoreManager.isFractalEntity(self)
                && source.method_5529() instanceof class_4836 piglin) {
            piglin.method_29274(true);
        }
    }
}

/*
 * Takes over the anvil's result computation for custom recipes. At the start of the hooked method
 * it reads the two input slots and tries the werewolf sense, ice touch and dragon reinforcement
 * infusions in that order, then enchantment ascension. The first match builds the result stack,
 * carries over naming and the prior work penalty, sets the level cost, places the stack in the
 * output slot and cancels the original method. With no match, the original logic runs.
 */
package com.welratec.merchants_spark.mixin;

import com.welratec.merchants_spark.dragon.DragonReinforcement;
import com.welratec.merchants_spark.enchant.effect.EnchantmentAscension;
import com.welratec.merchants_spark.ice.IceTouchInfusion;
import com.welratec.merchants_spark.werewolf.WerewolfSenseInfusion;

import net.minecraft.class_1661;
import net.minecraft.class_1706;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3544;
import net.minecraft.class_3914;
import net.minecraft.class_3915;
import net.minecraft.class_3917;
import net.minecraft.class_4861;
import net.minecraft.class_8047;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1706.class)
public abstract class AnvilMenuMixin extends class_4861 {

    @Unique
    private static final int merchantsSpark$WEREWOLF_SENSE_COST = 8;

    @Unique
    private static final int merchantsSpark$ICE_TOUCH_COST = 8;

    @Shadow @Final private class_3915 field_7770;
    @Shadow private boolean field_52566;
    @Shadow private int field_7776;
    @Shadow @Nullable private String field_7774;

    protected AnvilMenuMixin(@Nullable class_3917<?> menuType, int syncId, class_1661 playerInventory,
                             class_3914 access, class_8047 slotDefinition) {
        super(menuType, syncId, playerInventory, access, slotDefinition);
    }

    @Inject(method = "method_24928", at = @At("HEAD"), cancellable = true)
    private void merchantsSpark$createCustomInfusionResult(CallbackInfo ci) {
        class_1799 base = this.field_22480.method_5438(0);
        class_1799 addition = this.field_22480.method_5438(1);

        // The checks run in a fixed order, so an input pair that matches more than one recipe
        // takes the earliest. Each branch returns so that later checks cannot overwrite the
        // result.
        if (WerewolfSenseInfusion.isInfusionRecipe(base, addition)) {
            merchantsSpark$applyInfusionResult(base, WerewolfSenseInfusion.createInfusedCopy(base), merchantsSpark$WEREWOLF_SENSE_COST, ci);
            return;
        }

        if (IceTouchInfusion.isInfusionRecipe(base, addition)) {
            merchantsSpark$applyInfusionResult(base, IceTouchInfusion.createInfusedCopy(base), merchantsSpark$ICE_TOUCH_COST, ci);
            return;
        }

        if (DragonReinforcement.isInfusionRecipe(base, addition)) {
            // Драконье усиление всегда стоит ровно 100 уровней, без учёта штрафа за прошлые работы.
            merchantsSpark$applyInfusionResult(base, DragonReinforcement.createNormalAnvilCopy(base), 100, ci);
            return;
        }

        EnchantmentAscension.Result ascensionResult = EnchantmentAscension.createResult(base, addition);
        // A null result means no custom recipe applies, so the callback stays uncancelled and the
        // original method computes the output.
        if (ascensionResult != null) {
            merchantsSpark$applyAscensionResult(base, ascensionResult, ci);
        }
    }

    @Unique
    private void merchantsSpark$applyInfusionResult(class_1799 base, class_1799 result, int infusionCost, CallbackInfo ci) {
        int priorWorkPenalty = base.method_58695(class_9334.field_49639, 0);

        merchantsSpark$applyAnvilName(base, result);

        // The result's penalty component is rebuilt from the base's old value through
        // class_1706.method_20398 rather than taken from the infused copy.
        result.method_57379(class_9334.field_49639, class_1706.method_20398(priorWorkPenalty));

        this.field_7776 = 1;
        this.field_52566 = false;
        // A cost of exactly 100 bypasses the cap. Otherwise a penalty of 5 plus a cost of 8 gives
        // 13, and a penalty of 35 plus 8 gives min(39, 43) = 39.
        this.field_7770.method_17404(infusionCost == 100 ? 100 : Math.min(39, priorWorkPenalty + infusionCost));
        // The result goes into output slot 0, and method_7623 is called before the cancel, as the
        // last steps of the replaced method.
        this.field_22479.method_5447(0, result);
        this.method_7623();
        ci.cancel();
    }

    @Unique
    private void merchantsSpark$applyAscensionResult(class_1799 base, EnchantmentAscension.Result ascensionResult, CallbackInfo ci) {
        int priorWorkPenalty = base.method_58695(class_9334.field_49639, 0);
        class_1799 result = ascensionResult.stack();

        merchantsSpark$applyAnvilName(base, result);

        result.method_57379(class_9334.field_49639, class_1706.method_20398(priorWorkPenalty));

        this.field_7776 = 1;
        this.field_52566 = false;
        // Unlike the infusions, the ascension cost comes straight from the result, with no cap and
        // no penalty added.
        this.field_7770.method_17404(ascensionResult.xpLevelCost());
        this.field_22479.method_5447(0, result);
        this.method_7623();
        ci.cancel();
    }

    @Unique
    private void merchantsSpark$applyAnvilName(class_1799 base, class_1799 result) {
        // A null name, or one the class_3544 helper flags, removes any existing name component
        // from the result, but only when the base had one.
        if (this.field_7774 == null || class_3544.method_57181(this.field_7774)) {
            if (base.method_57826(class_9334.field_49631)) {
                result.method_57381(class_9334.field_49631);
            }
        } else if (!this.field_7774.equals(base.method_7964().getString())) {
            result.method_57379(class_9334.field_49631, class_2561.method_43470(this.field_7774));
        }
    }
}

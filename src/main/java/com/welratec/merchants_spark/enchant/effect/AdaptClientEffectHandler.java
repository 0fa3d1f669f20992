/*
 * Mirrors the Adapt step-height bonus on the client. Each client tick recomputes it for the player
 * in field_1724 from the Adapt level of the stack read as boots and from AdaptConfig. The result
 * is installed as an attribute modifier under its own id. Each disabling case removes the modifier
 * instead: config off, AdaptClientState off, sneaking or in water when configured, or no enchant.
 * init must run first, because with CONFIG null every tick only removes it.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1304;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

public final class AdaptClientEffectHandler {
    /**
     * Differs from the id AdaptEffectHandler uses, so the client and server bonuses are each added
     * and removed under their own key.
     */
    private static final class_2960 ADAPT_STEP_HEIGHT_MODIFIER_ID =
            class_2960.method_60655("merchants_spark", "adapt_step_height_bonus_client");

    private static AdaptConfig CONFIG;

    private AdaptClientEffectHandler() {
    }

    public static void init() {
        CONFIG = AdaptConfig.load(FabricLoader.getInstance().getConfigDir());

        ClientTickEvents.END_CLIENT_TICK.register(AdaptClientEffectHandler::tickClient);
    }

    private static void tickClient(class_310 client) {
        // Nothing is done while no player is present, which also protects the attribute lookups
        // further down.
        if (client.field_1724 == null) {
            return;
        }

        if (CONFIG == null || !CONFIG.enabled) {
            removeStepHeightModifier(client);
            return;
        }

        if (!AdaptClientState.isEnabled()) {
            removeStepHeightModifier(client);
            return;
        }

        if (CONFIG.disableWhenSneaking && client.field_1724.method_5715()) {
            removeStepHeightModifier(client);
            return;
        }

        if (CONFIG.disableInWater && client.field_1724.method_5799()) {
            removeStepHeightModifier(client);
            return;
        }

        class_1799 boots = client.field_1724.method_6118(class_1304.field_6166);
        int level = getAdaptLevel(boots);

        if (level <= 0) {
            removeStepHeightModifier(client);
            return;
        }

        // The level is scaled, then capped, with negative settings treated as 0. With defaults,
        // level 2 gives 2.0, and level 5 gives 5.0 capped to 3.0.
        double totalStepHeight = Math.min(
                Math.max(0.0D, CONFIG.stepHeightPerLevelBlocks) * level,
                Math.max(0.0D, CONFIG.maxStepHeight)
        );

        applyStepHeightModifier(client, totalStepHeight);
    }

    private static void applyStepHeightModifier(class_310 client, double totalStepHeight) {
        class_1324 attr = client.field_1724.method_5996(class_5134.field_47761);
        if (attr == null) {
            return;
        }

        // Dropping last tick's client bonus first keeps it out of the value read next, so the
        // bonus is replaced each tick rather than compounded.
        attr.method_6200(ADAPT_STEP_HEIGHT_MODIFIER_ID);

        // Only the part above the attribute's current value (which already includes any synced
        // modifier) becomes the additive bonus: from 0.6, a 2.0 total adds 1.4. Totals at or
        // below it add nothing.
        double bonus = Math.max(0.0D, totalStepHeight - attr.method_6194());
        if (bonus > 0.0D) {
            attr.method_26835(new class_1322(
                    ADAPT_STEP_HEIGHT_MODIFIER_ID,
                    bonus,
                    class_1322.class_1323.field_6328
            ));
        }
    }

    private static void removeStepHeightModifier(class_310 client) {
        if (client.field_1724 == null) {
            return;
        }

        class_1324 attr = client.field_1724.method_5996(class_5134.field_47761);
        if (attr == null) {
            return;
        }

        attr.method_6200(ADAPT_STEP_HEIGHT_MODIFIER_ID);
    }

    private static int getAdaptLevel(class_1799 stack) {
        if (stack.method_7960()) {
            return 0;
        }

        class_9304 enchants = stack.method_58695(
                class_9334.field_49633,
                class_9304.field_49385
        );

        for (class_6880<class_1887> entry : enchants.method_57534()) {
            if (entry.method_40225(ModEnchantments.ADAPT)) {
                // Returns the first matching entry's level. An empty stack returned 0 above
                // without reading enchantments.
                return enchants.method_57536(entry);
            }
        }

        return 0;
    }
}

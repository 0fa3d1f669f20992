/*
 * When a living entity takes positive damage from another living entity whose held weapon carries
 * Annihilator, one of the target's armor pieces is worn down. The AFTER_DAMAGE listener filters
 * out zero damage, attackers that are missing or not living, and self-hits. onEntityDamaged then
 * checks the config, rolls procChance, builds the list of eligible slots and damages one piece by
 * a share of its maximum durability. CONFIG is loaded once by init and read on every hit.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

public final class AnnihilatorEffectHandler {
    private static AnnihilatorConfig CONFIG;

    private AnnihilatorEffectHandler() {
    }

    public static void init() {
        CONFIG = AnnihilatorConfig.load(FabricLoader.getInstance().getConfigDir());

        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamageTaken, damageTaken, blocked) -> {
            if (!(entity instanceof class_1309 target)) {
                return;
            }
            if (damageTaken <= 0.0F) {
                return;
            }
            class_1297 rawAttacker = source.method_5529();
            if (!(rawAttacker instanceof class_1309 attacker)) {
                return;
            }
            if (attacker == target) {
                return;
            }

            onEntityDamaged(target, attacker, source, damageTaken);
        });
    }

    private static void onEntityDamaged(class_1309 target, class_1309 attacker, class_1282 source, float damageTaken) {
        if (CONFIG == null || !CONFIG.enabled) {
            return;
        }
        // Only runs in a server world, which also supplies the random source used below.
        if (!(target.method_73183() instanceof class_3218 world)) {
            return;
        }
        class_1799 weapon = attacker.method_6047();
        if (weapon.method_7960()) {
            return;
        }
        int level = getAnnihilatorLevel(weapon);
        if (level <= 0) {
            return;
        }

        // nextFloat lies in [0, 1), so procChance 1.0 always procs and 0 never does; with 0.3,
        // rolls below 0.3 proc.
        if (world.method_8409().method_43057() >= clamp01(CONFIG.procChance)) {
            return;
        }

        List<class_1304> validSlots = getValidArmorSlots(target);
        if (validSlots.isEmpty()) {
            return;
        }

        class_1304 chosenSlot;
        // Eligible slots keep the order of allowedArmorSlots, so when random choice is off the
        // first listed eligible piece is hit.
        if (CONFIG.chooseRandomPiece) {
            chosenSlot = validSlots.get(world.method_8409().method_43048(validSlots.size()));
        } else {
            chosenSlot = validSlots.get(0);
        }

        class_1799 armor = target.method_6118(chosenSlot);
        if (armor.method_7960() || !armor.method_7963()) {
            return;
        }

        // Example: a piece with 400 durability at 0.25 loses ceil(100.0) = 100; at 0.0 it still
        // loses 1 because of the floor.
        int damageAmount = Math.max(1, (int) Math.ceil(armor.method_7936() * clamp01(CONFIG.durabilityPercentDamage)));
        armor.method_7970(damageAmount, target, chosenSlot);

        // Only attackers that are players receive the debug message.
        if (CONFIG.debugLog && attacker instanceof class_3222 player) {
            player.method_7353(class_2561.method_43470(
                    "Annihilator damaged " + chosenSlot.method_5923() + " for " + damageAmount + " durability"), false);
        }
    }

    /**
     * Reads the stack's enchantment component with an empty default, so an unenchanted stack gives
     * 0.
     */
    private static int getAnnihilatorLevel(class_1799 stack) {
        class_9304 enchants = stack.method_58695(class_9334.field_49633, class_9304.field_49385);
        for (class_6880<class_1887> enchant : enchants.method_57534()) {
            if (enchant.method_40225(ModEnchantments.ANNIHILATOR)) {
                return enchants.method_57536(enchant);
            }
        }
        return 0;
    }

    /**
     * Keeps the configured slots whose piece exists, is damageable and is not exempted by
     * netheriteImmune; duplicate names give duplicate entries.
     */
    private static List<class_1304> getValidArmorSlots(class_1309 target) {
        List<class_1304> result = new ArrayList<>();
        for (String raw : CONFIG.allowedArmorSlots) {
            class_1304 slot = parseArmorSlot(raw);
            if (slot == null) {
                continue;
            }
            class_1799 armor = target.method_6118(slot);
            if (armor.method_7960() || !armor.method_7963()) {
                continue;
            }
            if (CONFIG.netheriteImmune && isNetheriteArmor(armor)) {
                continue;
            }
            result.add(slot);
        }
        return result;
    }

    private static class_1304 parseArmorSlot(String raw) {
        if (raw == null || raw.isBlank()) {
            return null;
        }
        return switch (raw.toUpperCase(java.util.Locale.ROOT)) {
            case "HEAD" -> class_1304.field_6169;
            case "CHEST" -> class_1304.field_6174;
            case "LEGS" -> class_1304.field_6172;
            case "FEET" -> class_1304.field_6166;
            default -> null;
        };
    }

    /**
     * Matches the stack against four fixed items, which are the pieces that netheriteImmune
     * exempts.
     */
    private static boolean isNetheriteArmor(class_1799 stack) {
        return stack.method_31574(class_1802.field_22027)
                || stack.method_31574(class_1802.field_22028)
                || stack.method_31574(class_1802.field_22029)
                || stack.method_31574(class_1802.field_22030);
    }

    /**
     * Bounds config fractions to 0..1, so a negative value acts as 0 and anything above 1 acts as
     * 1.
     */
    private static float clamp01(float value) {
        return Math.max(0.0f, Math.min(1.0f, value));
    }
}

/*
 * Drives Madness from two server hooks. When a class_3222 player takes positive damage and the
 * BASE cooldown has passed, one of three base effects runs and the BASE cooldown restarts. Each
 * server tick, for every listed player with a level above 0, the BASE deadline is seeded. At level
 * 4 or more the MOB deadline is also seeded and MadnessMobSpawner is called, and at 5 or more the
 * same happens for FAKE and MadnessFakePlayerSpawner. Each spawner checks its own cooldown.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_9304;

/**
 * Madness enchantment:
 * - Only active while worn in armour slots.
 * - Level 1-3: inventory/effect annoyances when taking damage.
 * - Level 4+: periodic hostile mobs.
 * - Level 5: periodic fake text-clone players.
 */
public final class MadnessEffectHandler {
    private MadnessEffectHandler() {
    }

    public static void init() {
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamageTaken, damageTaken, blocked) -> {
            if (!(entity instanceof class_3222 player)) return;
            if (damageTaken <= 0.0F) return;

            onPlayerDamaged(player, source, baseDamageTaken, damageTaken, blocked);
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                // The level is recomputed every tick from the slots, so taking the item off stops
                // the spawner calls on the next tick.
                int level = getMadnessLevel(player);
                if (level <= 0) continue;

                class_3218 world = player.method_51469();
                // Writes only when no BASE deadline exists, so the 100 delay is not pushed back on
                // later ticks.
                MadnessCooldowns.ensureBaseStarted(player, world, 5 * 20L);

                if (level >= 4) {
                    MadnessCooldowns.ensureMobStarted(player, world, 3 * 60L * 20L);
                    MadnessMobSpawner.trySpawnMobs(player, level);
                }

                if (level >= 5) {
                    MadnessCooldowns.ensureFakeStarted(player, world, 5 * 60L * 20L);
                    MadnessFakePlayerSpawner.trySpawnFakePlayers(player);
                }
            }
        });
    }

    private static void onPlayerDamaged(class_3222 player,
                                        class_1282 source,
                                        float baseDamageTaken,
                                        float damageTaken,
                                        boolean blocked) {
        int level = getMadnessLevel(player);
        if (level <= 0) return;

        class_3218 world = player.method_51469();
        if (MadnessCooldowns.isBaseOnCooldown(player, world)) return;
        if (world.method_8409().method_43057() >= 1.00F) return;

        applyRandomBaseEffect(player, level);
        // The 200 cooldown is set only after an effect runs, so a hit during cooldown does not
        // extend it.
        MadnessCooldowns.setBaseCooldown(player, world, 10 * 20L);
    }

    /**
     * Takes the highest level among slots that pass method_46643 instead of summing, so pieces at
     * 2 and 3 give 3.
     */
    private static int getMadnessLevel(class_3222 player) {
        int highest = 0;
        for (class_1304 slot : class_1304.values()) {
            if (!slot.method_46643()) continue;
            class_1799 stack = player.method_6118(slot);
            if (stack.method_7960()) continue;

            int level = getMadnessLevel(stack);
            if (level > highest) highest = level;
        }
        return highest;
    }

    private static int getMadnessLevel(class_1799 stack) {
        class_9304 enchants = stack.method_58657();
        for (class_6880<class_1887> enchant : enchants.method_57534()) {
            if (enchant.method_40225(ModEnchantments.MADNESS)) return enchants.method_57536(enchant);
        }
        return 0;
    }

    private static void applyRandomBaseEffect(class_3222 player, int level) {
        class_3218 world = player.method_51469();
        // Rolls 0 to 2 each pick one effect with equal weight; no roll reaches the default branch.
        int roll = world.method_8409().method_43048(3);
        switch (roll) {
            case 0 -> shuffleHotbar(player, level);
            case 1 -> dropHeldItem(player);
            case 2 -> applyNausea(player);
            default -> {
            }
        }
    }

    /**
     * Performs level swaps, each between a random non-empty hotbar slot and a random slot in 0..8.
     * When both are the same, the target moves to the next slot, wrapping 8 to 0. Both stacks are
     * copied before either write. The filled list is rebuilt on each pass because earlier swaps
     * move items.
     */
    private static void shuffleHotbar(class_3222 player, int level) {
        class_3218 world = player.method_51469();
        for (int swap = 0; swap < level; swap++) {
            List<Integer> filledSlots = new ArrayList<>();
            for (int i = 0; i < 9; i++) {
                if (!player.method_31548().method_5438(i).method_7960()) filledSlots.add(i);
            }
            if (filledSlots.isEmpty()) return;

            int from = filledSlots.get(world.method_8409().method_43048(filledSlots.size()));
            int to = world.method_8409().method_43048(9);
            if (to == from) to = (to + 1) % 9;

            class_1799 fromStack = player.method_31548().method_5438(from).method_7972();
            class_1799 toStack = player.method_31548().method_5438(to).method_7972();
            player.method_31548().method_5447(from, toStack);
            player.method_31548().method_5447(to, fromStack);
        }
        player.field_7498.method_7623();
    }

    /**
     * Uses the selected slot, or a random filled hotbar slot when that is empty, and does nothing
     * when slots 0..8 are all empty. A copy goes to method_7329 before the slot is set to
     * class_1799.field_8037.
     */
    private static void dropHeldItem(class_3222 player) {
        class_3218 world = player.method_51469();
        int selected = player.method_31548().method_67532();
        class_1799 held = player.method_31548().method_5438(selected);

        int slotToDrop = selected;
        if (held.method_7960()) {
            List<Integer> filledSlots = new ArrayList<>();
            for (int i = 0; i < 9; i++) {
                if (!player.method_31548().method_5438(i).method_7960()) filledSlots.add(i);
            }
            if (filledSlots.isEmpty()) return;

            slotToDrop = filledSlots.get(world.method_8409().method_43048(filledSlots.size()));
            held = player.method_31548().method_5438(slotToDrop);
        }

        player.method_7329(held.method_7972(), true, false);
        player.method_31548().method_5447(slotToDrop, class_1799.field_8037);
        player.field_7498.method_7623();
    }

    private static void applyNausea(class_3222 player) {
        // Passes a duration of 12 * 20 = 240 and 200 as the third argument.
        player.method_6092(new class_1293(class_1294.field_5916, 12 * 20, 200));
    }
}

/*
 * Lets the Echo enchantment sometimes repeat a server player's action. init registers four
 * listeners: block use, item use, after-damage and end of server tick. Each action path looks up
 * the Echo level from the hand and all equipment, then checks a per-player cooldown shared by
 * every path, then rolls a per-level chance. Block-use repeats are not applied at once; they are
 * queued in PENDING, stamped one tick ahead, and the tick listener runs and removes each one once
 * its world time is reached. Each use listener returns class_1269.field_5811 on every path.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3222;

public final class EchoEffectHandler {
    /**
     * One entry per player UUID holding the world time the cooldown runs until; because all paths
     * share it, a proc on one path also blocks the others.
     */
    private static final Map<UUID, Long> COOLDOWNS = new HashMap<>();
    /**
     * Actions stay here until they are ready and have run.
     */
    private static final List<PendingAction> PENDING = new ArrayList<>();
    private static EchoConfig CONFIG;

    private EchoEffectHandler() {
    }

    public static void init() {
        CONFIG = EchoConfig.load(FabricLoader.getInstance().getConfigDir());

        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            // Client-side calls return at once; the effect runs only on the server.
            if (world.method_8608() || CONFIG == null || !CONFIG.enabled) {
                return class_1269.field_5811;
            }
            if (!(player instanceof class_3222 serverPlayer)) {
                return class_1269.field_5811;
            }
            int level = getEchoLevel(serverPlayer, hand);
            // Short-circuit order means roll, which draws from the player's random source, runs
            // only with a positive level and no active cooldown.
            if (level <= 0 || isOnCooldown(serverPlayer) || !roll(serverPlayer, level)) {
                return class_1269.field_5811;
            }

            class_2338 pos = hit.method_17777();
            class_2680 state = world.method_8320(pos);
            // One tick ahead, so the repeat happens after the current interaction has been
            // handled.
            long scheduledTick = world.method_75260() + 1L;
            boolean scheduled = false;

            // The position is copied with method_10062 before it is stored in the queued action.
            if (CONFIG.repeatOpenCloseEnabled && state.method_28498(class_2741.field_12537)) {
                PENDING.add(new ToggleAction(scheduledTick, world, pos.method_10062()));
                scheduled = true;
            }

            class_1799 held = serverPlayer.method_5998(hand);
            // Only block items whose default state passes the whitelist and blacklist check get a
            // repeat placement.
            if (CONFIG.repeatPlaceEnabled && held.method_7909() instanceof class_1747 blockItem && isAllowedBlock(blockItem.method_7711().method_9564())) {
                // primary is the cell next to the clicked face; the candidates are its neighbours,
                // never primary itself.
                class_2338 primary = pos.method_10093(hit.method_17780());
                List<class_2338> fallbackPositions = new ArrayList<>();
                for (class_2350 direction : class_2350.class_2353.field_11062) {
                    fallbackPositions.add(primary.method_10093(direction).method_10062());
                }
                fallbackPositions.add(primary.method_10084().method_10062());
                fallbackPositions.add(primary.method_10074().method_10062());
                // The shuffle is seeded from the world's random source, so the neighbour that gets
                // the extra block changes from proc to proc.
                Collections.shuffle(fallbackPositions, new java.util.Random(world.method_8409().method_43055()));
                // PlaceAction tries the candidates in this shuffled order and places at the first
                // one that fits.
                PENDING.add(new PlaceAction(scheduledTick, serverPlayer, List.copyOf(fallbackPositions), hand, blockItem.method_7711()));
                scheduled = true;
            }

            // The cooldown starts only when something was queued; a proc that queued nothing still
            // used up its roll.
            if (scheduled) {
                setCooldown(serverPlayer);
            }
            return class_1269.field_5811;
        });

        UseItemCallback.EVENT.register((player, world, hand) -> {
            if (world.method_8608() || CONFIG == null || !CONFIG.enabled || !CONFIG.repeatConsumeEnabled) {
                return class_1269.field_5811;
            }
            if (!(player instanceof class_3222 serverPlayer)) {
                return class_1269.field_5811;
            }
            class_1799 stack = serverPlayer.method_5998(hand);
            int level = getEchoLevel(serverPlayer, hand);
            // Only stacks carrying the class_9334.field_50075 component can proc here.
            if (level <= 0 || !stack.method_65797(net.minecraft.class_9334.field_50075) || isOnCooldown(serverPlayer) || !roll(serverPlayer, level)) {
                return class_1269.field_5811;
            }

            // A stack of more than one loses one extra item; a single item is left as it is, and
            // the player gets a class_1294.field_5903 effect for 100 ticks at amplifier 0 instead.
            if (stack.method_7947() > 1) {
                stack.method_7934(1);
            } else {
                serverPlayer.method_6092(new net.minecraft.class_1293(net.minecraft.class_1294.field_5903, 100, 0, true, false, true));
            }
            setCooldown(serverPlayer);
            return class_1269.field_5811;
        });

        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamageTaken, damageTaken, blocked) -> {
            if (CONFIG == null || !CONFIG.enabled || !CONFIG.repeatAttackEnabled) {
                return;
            }
            // The hit must come from a player who is both source.method_5529() and
            // source.method_5526(), so damage where these two differ is skipped.
            if (!(source.method_5529() instanceof class_3222 player) || source.method_5526() != player) {
                return;
            }
            // The level is read from the hand class_1268.field_5808 plus all equipment.
            int level = getEchoLevel(player, net.minecraft.class_1268.field_5808);
            if (level <= 0 || isOnCooldown(player) || !roll(player, level)) {
                return;
            }
            class_1799 stack = player.method_6047();
            // A held stack that fails method_7963 gets no extra change but still starts the
            // cooldown.
            if (stack.method_7963()) {
                stack.method_71012(1, player, net.minecraft.class_1268.field_5808);
            }
            setCooldown(player);
        });

        // Removing through the iterator avoids a ConcurrentModificationException while the list is
        // walked.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            Iterator<PendingAction> iterator = PENDING.iterator();
            while (iterator.hasNext()) {
                PendingAction action = iterator.next();
                if (action.isReady()) {
                    action.run();
                    iterator.remove();
                }
            }
        });
    }

    /**
     * Takes the higher of the hand stack's level and the best level over every equipment slot, so
     * Echo on any equipped item counts.
     */
    private static int getEchoLevel(class_3222 player, net.minecraft.class_1268 hand) {
        int held = EnchantEffectUtil.getEnchantmentLevel(player.method_5998(hand), ModEnchantments.ECHO);
        return Math.max(held, EnchantEffectUtil.getHighestEquipmentLevel(player, ModEnchantments.ECHO));
    }

    /**
     * A non-empty whitelist must match and a non-empty blacklist must not; with both empty every
     * block is allowed.
     */
    private static boolean isAllowedBlock(class_2680 state) {
        if (!CONFIG.blockWhitelist.isEmpty() && !RegistryMatchUtil.matchesBlock(state, CONFIG.blockWhitelist)) {
            return false;
        }
        return CONFIG.blockBlacklist.isEmpty() || !RegistryMatchUtil.matchesBlock(state, CONFIG.blockBlacklist);
    }

    private static boolean roll(class_3222 player, int level) {
        // Level 1 reads index 0 and extra levels use the last entry, so level 3 with the defaults
        // gives 0.40; an empty list falls back to 0.10 here, not 0 as in Dredge.
        int index = Math.max(0, Math.min(level - 1, CONFIG.procChanceByLevel.size() - 1));
        double chance = CONFIG.procChanceByLevel.isEmpty() ? 0.10d : CONFIG.procChanceByLevel.get(index);
        return player.method_59922().method_43058() < chance;
    }

    /**
     * Compares the stored time with the current time of the world the player is in now.
     */
    private static boolean isOnCooldown(class_3222 player) {
        return COOLDOWNS.getOrDefault(player.method_5667(), 0L) > player.method_51469().method_75260();
    }

    private static void setCooldown(class_3222 player) {
        // With cooldownSeconds 3 the cooldown lasts 60 ticks.
        COOLDOWNS.put(player.method_5667(), player.method_51469().method_75260() + Math.max(0, CONFIG.cooldownSeconds) * 20L);
    }

    /**
     * The tick listener asks isReady each tick, then calls run exactly once and drops the action.
     */
    private sealed interface PendingAction permits ToggleAction, PlaceAction {
        boolean isReady();

        void run();
    }

    /**
     * Readiness follows the time of the stored world, the one where the click happened.
     */
    private record ToggleAction(long executeAt, net.minecraft.class_1937 level, class_2338 pos) implements PendingAction {
        @Override
        public boolean isReady() {
            return level.method_75260() >= executeAt;
        }

        @Override
        public void run() {
            class_2680 state = level.method_8320(pos);
            // The state is read again at run time; if the block no longer has the property,
            // nothing changes.
            if (state.method_28498(class_2741.field_12537)) {
                level.method_8501(pos, state.method_28493(class_2741.field_12537));
            }
        }
    }

    /**
     * Readiness uses the player's current world, which can differ from the world where the click
     * happened.
     */
    private record PlaceAction(long executeAt, class_3222 player, List<class_2338> positions, net.minecraft.class_1268 hand, net.minecraft.class_2248 block)
            implements PendingAction {
        @Override
        public boolean isReady() {
            return player.method_51469().method_75260() >= executeAt;
        }

        @Override
        public void run() {
            class_1799 stack = player.method_5998(hand);
            // Skips when the player fails method_5805 or the hand no longer holds a block item.
            if (!player.method_5805() || !(stack.method_7909() instanceof class_1747)) {
                return;
            }
            for (class_2338 pos : positions) {
                class_2680 placementState = block.method_9564();
                // Places one block at the first candidate that is empty and where the default
                // state passes method_26184, then stops.
                if (player.method_51469().method_8320(pos).method_26215() && placementState.method_26184(player.method_51469(), pos)) {
                    player.method_51469().method_8501(pos, placementState);
                    // One item is taken from the hand's stack only when method_68878 is false.
                    if (!player.method_68878()) {
                        stack.method_7934(1);
                    }
                    return;
                }
            }
        }
    }
}

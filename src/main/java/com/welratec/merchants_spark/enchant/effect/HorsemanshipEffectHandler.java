/*
 * Lets entities holding an item enchanted with HORSEMANSHIP in the class_1304.field_6172 slot ride
 * and steer mobs, and lets hostile class_1588 monsters gain that enchantment and mount nearby
 * mobs. init loads the config and then registers four hooks: a network receiver that caches each
 * player's latest input, a use-entity callback that mounts the player, an entity-load hook that
 * may enchant a monster's item, and an end-of-tick loop. The tick loop applies mount effects,
 * steers player-ridden mobs, hands AI back and lets monsters try to mount. Steering turns off the
 * mob's goal flags and saves its earlier method_5987 flag in CONTROLLED_AI_STATES, so restoreMobAi
 * can put that flag back later.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;
import com.welratec.merchants_spark.mixin.MobAccessor;
import com.welratec.merchants_spark.net.payload.HorsemanshipInputPayload;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_10185;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

public final class HorsemanshipEffectHandler {
    /**
     * UUIDs of monsters already rolled in the load hook, so a monster that is loaded again while
     * this set holds it gets no second roll.
     */
    private static final Set<UUID> PROCESSED = new HashSet<>();
    /**
     * Mob UUID mapped to the method_5987 value seen when steering first took the mob; a key in
     * this map is what marks a mob as player-controlled for the release check in the tick loop.
     */
    private static final Map<UUID, Boolean> CONTROLLED_AI_STATES = new HashMap<>();
    /**
     * Player UUID mapped to the last input packet, the vehicle entity id it named and the server
     * tick it was handled on; resolveInput ignores it when it is stale or names another mob.
     */
    private static final Map<UUID, RiderInputState> RIDER_INPUTS = new HashMap<>();
    /**
     * Set at the start of init, before any hook is registered, so the tick and use hooks can read
     * it without a null check.
     */
    private static HorsemanshipConfig CONFIG;

    private HorsemanshipEffectHandler() {
    }

    public static void init() {
        CONFIG = HorsemanshipConfig.load(FabricLoader.getInstance().getConfigDir());
        // Each packet replaces the player's earlier entry. The write is deferred with execute onto
        // the server thread, the same thread that runs the tick loop reading this map.
        ServerPlayNetworking.registerGlobalReceiver(
                HorsemanshipInputPayload.ID,
                (payload, context) -> context.server().execute(() -> RIDER_INPUTS.put(
                        context.player().method_5667(),
                        new RiderInputState(
                                payload.vehicleEntityId(),
                                payload.toInput(),
                                context.server().method_3780()
                        )
                ))
        );

        // Every path that does not mount returns class_1269.field_5811; field_5812 comes back only
        // when the mount call succeeds on a class_1308, after its target is cleared with
        // method_5980(null).
        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            if (world.method_8608() || CONFIG == null || !CONFIG.enabled) return class_1269.field_5811;
            if (EnchantEffectUtil.getEquipmentLevel(player, class_1304.field_6172, ModEnchantments.HORSEMANSHIP) <= 0) return class_1269.field_5811;
            if (!(entity instanceof class_1308) || !canPlayerRide(entity)) return class_1269.field_5811;
            boolean mounted = player.method_5873(entity, true, true);
            // The instanceof check repeats the one above only to bind the mob variable.
            if (mounted && entity instanceof class_1308 mob) {
                mob.method_5980(null);
                return class_1269.field_5812;
            }
            return class_1269.field_5811;
        });

        // The roll happens once per monster UUID, and only when its random value is below
        // hostileMountChance; an empty item in the slot ends the hook with nothing added.
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            if (!(entity instanceof class_1588 monster) || !(world instanceof class_3218 serverLevel) || CONFIG == null || !CONFIG.enabled) return;
            if (!PROCESSED.add(monster.method_5667())) return;
            if (monster.method_59922().method_43058() >= CONFIG.hostileMountChance) return;
            if (monster.method_6118(class_1304.field_6172).method_7960()) return;

            EnchantEffectUtil.addOrUpgradeEnchantment(serverLevel, monster.method_6118(class_1304.field_6172), ModEnchantments.HORSEMANSHIP, 1);
        });

        // Runs over every entity in every level. It first releases controlled mobs, then drops
        // stale inputs, then applies effects and steering to riders, or lets monsters look for a
        // mount.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3218 level : server.method_3738()) {
                for (class_1297 entity : level.method_27909()) {
                    // Only mobs still present in CONTROLLED_AI_STATES are checked here. AI is
                    // handed back once the rider is gone, has lost the enchantment, the mob is
                    // no longer rideable, or the config is disabled.
                    if (entity instanceof class_1308 mob && CONTROLLED_AI_STATES.containsKey(mob.method_5667())) {
                        // getMountedPlayer gives null when no class_1657 passenger exists; null
                        // fails the class_3222 pattern, so a mob left without a player passenger
                        // gets its AI back.
                        class_1657 mountedPlayer = getMountedPlayer(mob);
                        if (!(mountedPlayer instanceof class_3222 rider)
                                || EnchantEffectUtil.getEquipmentLevel(rider, class_1304.field_6172, ModEnchantments.HORSEMANSHIP) <= 0
                                || !canPlayerRide(mob)
                                || !CONFIG.enabled) {
                            restoreMobAi(mob);
                        }
                    }

                    // The release check above runs before this liveness check, so a controlled mob
                    // is released even when it is no longer alive.
                    if (!(entity instanceof class_1309 living) || !living.method_5805()) continue;
                    if (living instanceof class_3222 player) {
                        class_1297 riddenEntity = player.method_5854();
                        // Runs before the enabled and enchantment checks, so a player who leaves a
                        // rideable class_1308 always loses the cached input, and a later mount
                        // cannot reuse it.
                        if (!(riddenEntity instanceof class_1308 vehicle) || !canPlayerRide(vehicle)) {
                            RIDER_INPUTS.remove(player.method_5667());
                        }
                    }
                    if (!CONFIG.enabled) continue;
                    int levelValue = EnchantEffectUtil.getEquipmentLevel(living, class_1304.field_6172, ModEnchantments.HORSEMANSHIP);
                    if (levelValue <= 0) continue;

                    class_1297 riddenEntity = living.method_5854();
                    if (riddenEntity instanceof class_1309 vehicle) {
                        // Effects last 40 ticks and are reapplied every tick, so they fade about 2
                        // seconds after dismounting. The amplifier is round(multiplier - 1),
                        // clamped at 0, for speed and jump alike; a speed multiplier of 2.0 gives
                        // amplifier 1.
                        vehicle.method_6092(new class_1293(class_1294.field_5904, 40, Math.max(0, (int) Math.round(CONFIG.speedMultiplier - 1.0)), true, false, true));
                        vehicle.method_6092(new class_1293(class_1294.field_5913, 40, Math.max(0, (int) Math.round(CONFIG.jumpMultiplier - 1.0)), true, false, true));
                        // This is called on every ridden class_1308, including mobs ridden by
                        // monsters, which are given the effects but are not steered.
                        if (vehicle instanceof class_1308 mob) mob.method_5980(null);
                        if (living instanceof class_3222 player && vehicle instanceof class_1308 mob && canPlayerRide(mob)) {
                            takeControlOfMob(player, mob);
                        }
                        // Skipping the monster branch keeps a rider from trying to mount another
                        // mob.
                        continue;
                    }

                    if (living instanceof class_1588 monster) {
                        // Monsters try at most when the method_75260 counter is a multiple of 20,
                        // for example 0, 20 or 40. A new chance roll is made at each such check.
                        if (monster.method_73183().method_75260() % 20L != 0L) continue;
                        if (monster.method_59922().method_43058() >= CONFIG.hostileMountChance) continue;

                        // Candidates lie in the monster's box grown by 8.0, are alive, are not the
                        // monster itself, have method_5782 false and match allowedMounts. The loop
                        // stops at the first successful mount.
                        for (class_1308 mount : level.method_8390(
                                class_1308.class,
                                monster.method_5829().method_1014(8.0),
                                candidate -> candidate != monster
                                        && candidate.method_5805()
                                        && !candidate.method_5782()
                                        && RegistryMatchUtil.matchesEntity(candidate, CONFIG.allowedMounts)
                        )) {
                            if (monster.method_5873(mount, true, true)) {
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Used both to gate mounting and to decide release. Entities of type class_1299.field_6079 are
     * refused unless allowSpiderRiding is set; any other entity must match playerRideWhitelist.
     */
    private static boolean canPlayerRide(class_1297 entity) {
        if (entity.method_5864() == class_1299.field_6079 && !CONFIG.allowSpiderRiding) return false;
        return RegistryMatchUtil.matchesEntity(entity, CONFIG.playerRideWhitelist);
    }

    private static void steerMountedMob(class_3222 player, class_1308 mob) {
        // putIfAbsent keeps the first value. On later ticks the flag has already been cleared to
        // false, and that false must not overwrite the saved true. For example, a mob with the
        // flag true stores true here, has it cleared, and gets true back from restoreMobAi.
        CONTROLLED_AI_STATES.putIfAbsent(mob.method_5667(), mob.method_5987());
        if (mob.method_5987()) {
            mob.method_5977(false);
        }
        setAiControlEnabled(mob, false);

        class_10185 input = resolveInput(player, mob);
        // comp_3159 adds 1 and comp_3160 subtracts 0.5, so holding both gives 0.5. comp_3161 and
        // comp_3162 cancel out to 0.
        float forward = 0.0F;
        if (input.comp_3159()) forward += 1.0F;
        if (input.comp_3160()) forward -= 0.5F;

        float strafe = 0.0F;
        if (input.comp_3161()) strafe -= 1.0F;
        if (input.comp_3162()) strafe += 1.0F;

        // Navigation is stopped and the target cleared each tick so the mob's own pathing cannot
        // fight the rider. The mob copies the player's yaw and half the pitch.
        mob.method_5942().method_6340();
        mob.method_5980(null);
        mob.method_36456(player.method_36454());
        mob.method_36457(player.method_36455() * 0.5F);
        mob.method_5847(player.method_5791());

        class_243 look = player.method_5720();
        class_243 forwardVector = new class_243(look.field_1352, 0.0, look.field_1350);
        // A look vector that is nearly vertical has almost no horizontal part, so the direction is
        // rebuilt from the player's yaw alone.
        if (forwardVector.method_1027() < 1.0E-6) {
            forwardVector = class_243.method_1030(0.0F, player.method_36454());
        }
        forwardVector = forwardVector.method_1029();
        // (-z, 0, x) is the forward vector turned a quarter turn in the horizontal plane, which
        // gives the strafe axis.
        class_243 strafeVector = new class_243(-forwardVector.field_1350, 0.0, forwardVector.field_1352);
        class_243 movement = forwardVector.method_1021(forward).method_1019(strafeVector.method_1021(strafe));
        // Diagonal input of forward 1 and strafe 1 has length √2; normalizing it to 1 keeps
        // diagonal movement from being faster.
        if (movement.method_1027() > 1.0) {
            movement = movement.method_1029();
        }

        // For example, an attribute of 0.25 with speedMultiplier 2.0 gives 0.25 × 2 × 1.6 = 0.8.
        // Multipliers below 1 count as 1 here.
        double speed = mob.method_45325(class_5134.field_23719) * Math.max(1.0, CONFIG.speedMultiplier) * 1.6;
        class_243 current = mob.method_18798();
        class_243 applied = movement.method_1027() > 1.0E-6 ? movement.method_1021(speed) : class_243.field_1353;
        // The current vertical velocity is kept, so a falling mob keeps falling unless a jump
        // replaces it.
        double jumpVelocity = current.field_1351;

        mob.method_6100(false);
        if (input.comp_3163() && mob.method_24828()) {
            // For example, jumpMultiplier 1.5 gives 0.42 × 1.5 = 0.63. A jump is only taken while
            // method_24828 is true.
            jumpVelocity = 0.42 * Math.max(1.0, CONFIG.jumpMultiplier);
        }
        // Horizontal velocity is set outright each tick, so with no input it becomes zero and the
        // mob stops at once.
        mob.method_18800(applied.field_1352, jumpVelocity, applied.field_1350);
        mob.method_6125(movement.method_1027() > 1.0E-6 ? (float) speed : 0.0F);
    }

    private static void takeControlOfMob(class_3222 player, class_1308 mob) {
        steerMountedMob(player, mob);
    }

    private static class_1657 getMountedPlayer(class_1308 mob) {
        return mob.method_5685().stream()
                .filter(class_1657.class::isInstance)
                .map(class_1657.class::cast)
                .findFirst()
                .orElse(null);
    }

    /**
     * Turns the four listed goal flags on or off together through the MobAccessor mixin: three
     * flags on the goal selector and one on the target selector.
     */
    private static void setAiControlEnabled(class_1308 mob, boolean enabled) {
        MobAccessor accessor = (MobAccessor) mob;
        accessor.merchants_spark$getGoalSelector().method_6276(class_1352.class_4134.field_18405, enabled);
        accessor.merchants_spark$getGoalSelector().method_6276(class_1352.class_4134.field_18406, enabled);
        accessor.merchants_spark$getGoalSelector().method_6276(class_1352.class_4134.field_18407, enabled);
        accessor.merchants_spark$getTargetSelector().method_6276(class_1352.class_4134.field_18408, enabled);
    }

    private static void restoreMobAi(class_1308 mob) {
        // A mob missing from the map gives null, which Boolean.TRUE.equals treats as false, so its
        // method_5977 flag ends up false.
        Boolean originalNoAi = CONTROLLED_AI_STATES.remove(mob.method_5667());
        setAiControlEnabled(mob, true);
        mob.method_5977(Boolean.TRUE.equals(originalNoAi));
    }

    private static class_10185 resolveInput(class_3222 player, class_1308 mob) {
        RiderInputState cached = RIDER_INPUTS.get(player.method_5667());
        // The cached input is used only when it names this mob's method_5628 id and is at most 5
        // ticks old; for example, a packet handled at tick 100 is used through tick 105. Otherwise
        // the player's own method_63562 input is used.
        if (cached != null
                && cached.vehicleEntityId() == mob.method_5628()
                && player.method_51469() instanceof class_3218 level
                && level.method_8503().method_3780() - cached.updatedTick() <= 5) {
            return cached.input();
        }
        return player.method_63562();
    }

    private record RiderInputState(int vehicleEntityId, class_10185 input, int updatedTick) {
    }
}

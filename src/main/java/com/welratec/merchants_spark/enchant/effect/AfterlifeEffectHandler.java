/*
 * Gives players with Afterlife in the head slot a guardian entity that appears where they died and
 * stays until they come back for it. ALLOW_DEATH hands the helmet to AFTER_DEATH through
 * PENDING_TRIGGERS. AFTER_DEATH and AFTER_RESPAWN each spawn a guardian only when none is tracked
 * in ACTIVE_GUARDS, and the respawn also stamps a return time in RETURN_READY_AT. A per-tick sweep
 * then drops guards that are gone and dismisses those whose owner, once that time has passed,
 * stands close by. All state sits in static maps keyed by player UUID, and init loads CONFIG and
 * registers every listener.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.mojang.authlib.properties.Property;
import com.welratec.merchants_spark.enchant.fakeplayer.AfterlifeGuardianEntity;
import com.welratec.merchants_spark.enchant.fakeplayer.MadnessIdentity;
import com.welratec.merchants_spark.init.ModEnchantments;
import com.welratec.merchants_spark.init.ModEntities;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

public final class AfterlifeEffectHandler {
    /**
     * Holds one guardian per owner UUID; the tick sweep removes an entry once its guardian is dead
     * or missing, or after dismissing it.
     */
    private static final Map<UUID, GuardReference> ACTIVE_GUARDS = new HashMap<>();
    /**
     * Holds the game time in ticks after which a respawned player may dismiss their guardian; a
     * player with no entry never reaches it, because the sweep reads Long.MAX_VALUE.
     */
    private static final Map<UUID, Long> RETURN_READY_AT = new HashMap<>();
    /**
     * Helmet of a player whose death may trigger Afterlife, held until the death goes through.
     */
    private static final Map<UUID, class_1799> PENDING_TRIGGERS = new HashMap<>();

    /**
     * Null until init runs; code that reads it checks for null first.
     */
    private static AfterlifeConfig CONFIG;

    private AfterlifeEffectHandler() {
    }

    public static void init() {
        CONFIG = AfterlifeConfig.load(FabricLoader.getInstance().getConfigDir());

        // Always returns true, so death is never cancelled; the handler only records the helmet.
        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, amount) -> {
            if (!(entity instanceof class_3222 player) || !(player.method_51469() instanceof class_3218)) {
                return true;
            }
            // Clears any helmet left from an earlier death that another ALLOW_DEATH listener
            // cancelled, so a later AFTER_DEATH does not act on a stale stack.
            PENDING_TRIGGERS.remove(player.method_5667());
            if (CONFIG == null || !CONFIG.enabled) {
                return true;
            }
            if (EnchantEffectUtil.getEquipmentLevel(player, class_1304.field_6169, ModEnchantments.AFTERLIFE) <= 0) {
                return true;
            }
            // Only players whose head slot carries Afterlife reach this line, and the stored stack
            // is what AFTER_DEATH later receives.
            PENDING_TRIGGERS.put(player.method_5667(), player.method_6118(class_1304.field_6169));
            return true;
        });

        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (!(entity instanceof class_3222 player)) {
                return;
            }
            class_1799 helmet = PENDING_TRIGGERS.remove(player.method_5667());
            if (helmet == null || CONFIG == null) {
                return;
            }

            // Skips spawning while an earlier guardian for this player is still tracked, so a
            // player has at most one guardian.
            if (!ACTIVE_GUARDS.containsKey(player.method_5667())) {
                spawnGuard(player);
            }
            if (CONFIG.consumeEnchantOnTrigger) {
                consumeEnchant(player, helmet);
            }
        });

        // alive is true when the old player did not die, so only respawns after a death schedule a
        // return. The guardian is also spawned here if none is tracked yet, at the old player's
        // position.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            if (alive || CONFIG == null || !CONFIG.enabled) {
                return;
            }
            if (EnchantEffectUtil.getEquipmentLevel(oldPlayer, class_1304.field_6169, ModEnchantments.AFTERLIFE) > 0
                    && !ACTIVE_GUARDS.containsKey(oldPlayer.method_5667())) {
                spawnGuard(oldPlayer);
            }
            // Example: with spectatorSeconds 5 at game time 1000, the guardian can be dismissed
            // from tick 1100; values below 1 are raised to one second (20 ticks).
            RETURN_READY_AT.put(newPlayer.method_5667(), newPlayer.method_51469().method_75260()
                    + Math.max(1, CONFIG.spectatorSeconds) * 20L);
            // The duration is invulnerableOnReturnSeconds in ticks, at least 20, with amplifier 4.
            newPlayer.method_6092(new class_1293(class_1294.field_5907,
                    Math.max(1, CONFIG.invulnerableOnReturnSeconds) * 20,
                    4,
                    true,
                    false,
                    true));
        });

        // Runs every server tick, and returning true drops the entry from ACTIVE_GUARDS. An
        // offline owner or an unloaded level keeps the entry without touching the guardian.
        ServerTickEvents.END_SERVER_TICK.register(server -> ACTIVE_GUARDS.entrySet().removeIf(entry -> {
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            GuardReference ref = entry.getValue();
            class_3218 level = server.method_3847(ref.levelKey());
            if (player == null || level == null) {
                return false;
            }
            // Looks up the stored id only in the recorded level; if no living guardian has it, the
            // entry is dropped and any return time is left in place.
            class_1297 entity = level.method_8469(ref.entityId());
            if (!(entity instanceof AfterlifeGuardianEntity guardian) || !guardian.method_5805()) {
                return true;
            }

            // The guardian stays until the owner has respawned and waited out the return delay.
            long readyAt = RETURN_READY_AT.getOrDefault(player.method_5667(), Long.MAX_VALUE);
            if (player.method_51469().method_75260() < readyAt) {
                return false;
            }

            // Guardian is dismissed once the player is back within 20 blocks of it
            if (player.method_51469() == level && player.method_5858(guardian) <= 400.0D) {
                // Discards the guardian and clears the return time, so the next respawn sets a
                // fresh delay.
                guardian.method_31472();
                RETURN_READY_AT.remove(player.method_5667());
                return true;
            }

            return false;
        }));
    }

    /**
     * Spawns a guardian at the player's position and facing, anchored there with the configured
     * radius (12 if CONFIG is unset), and records it only after it is added to the level.
     */
    private static void spawnGuard(class_3222 player) {
        if (!(player.method_51469() instanceof class_3218 level)) {
            return;
        }
        // A null result aborts without recording a guard, so a later death can try again.
        AfterlifeGuardianEntity guardian = ModEntities.AFTERLIFE_GUARDIAN.method_5883(level, class_3730.field_16467);
        if (guardian == null) {
            return;
        }
        guardian.method_5808(player.method_23317(), player.method_23318(), player.method_23321(), player.method_36454(), 0.0F);
        guardian.method_5971();
        guardian.setGuardAnchor(player.method_23317(), player.method_23318(), player.method_23321(), CONFIG == null ? 12 : CONFIG.guardianRadius);
        guardian.setGuardianIdentity(getIdentity(player));
        level.method_8649(guardian);
        ACTIVE_GUARDS.put(player.method_5667(), new GuardReference(level.method_27983(), guardian.method_5628()));
    }

    /**
     * Builds the guardian's identity from the player's profile: the value of the first textures
     * property, or null if there is none, and the profile name, with "Steve" for a null or blank
     * name.
     */
    private static MadnessIdentity getIdentity(class_3222 player) {
        String name = player.method_7334().name();
        String textureBase64 = player.method_7334().properties()
                .get("textures")
                .stream()
                .findFirst()
                .map(Property::value)
                .orElse(null);
        return new MadnessIdentity(name == null || name.isBlank() ? "Steve" : name, textureBase64);
    }

    /**
     * Copies the helmet's enchantments into a builder, sets Afterlife to level 0 and writes the
     * result back onto the stack; if the world's registry lacks the enchantment, the helmet is
     * left as it was.
     */
    private static void consumeEnchant(class_3222 player, class_1799 helmet) {
        class_9304 current = helmet.method_58695(class_9334.field_49633, class_9304.field_49385);
        class_9304.class_9305 mutable = new class_9304.class_9305(current);
        class_6880<class_1887> enchantment = player.method_51469().method_30349()
                .method_30530(class_7924.field_41265)
                .method_10223(ModEnchantments.AFTERLIFE.method_29177())
                .orElse(null);
        if (enchantment == null) {
            return;
        }
        mutable.method_57547(enchantment, 0);
        helmet.method_57379(class_9334.field_49633, mutable.method_57549());
    }

    /**
     * Identifies a guardian by level key plus entity id, because the id is only looked up within
     * that one level.
     */
    private record GuardReference(class_5321<class_1937> levelKey, int entityId) {
    }
}

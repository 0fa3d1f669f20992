/*
 * Runs the moon spirit blessing for server players, who get a fixed max health modifier and
 * phase-dependent effects at night where method_8311 holds. init registers a tick pass over every
 * online player and a copy hook that keeps the blessing only when alive is true. It also registers
 * item and block use hooks for the once-per-night full-moon heal. State lives on the player
 * through MoonSpiritBlessingAccess, and syncPermanentHealthBonus matches the modifier to it on
 * each tick, copy and grant. The quest text and moonlight XP bonus read the same stored phase.
 */
package com.welratec.merchants_spark.moon;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_12131;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_1702;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_6880;

public final class MoonSpiritBlessingHandler {
    /**
     * Ticks between full-moon regeneration steps; the check is against game time, so regeneration
     * happens every 2 seconds at 20 ticks per second.
     */
    private static final long FULL_MOON_REGEN_INTERVAL = 40L;
    /**
     * Ticks between the food restores made by restoreHunger.
     */
    private static final long HUNGER_RESTORE_INTERVAL = 80L;
    /**
     * Length of one day-night cycle in ticks; it is used both to get the time of day and to number
     * nights for the once-per-night heal.
     */
    private static final long NIGHT_LENGTH = 24000L;
    /**
     * A fixed identifier lets syncPermanentHealthBonus find, replace or remove its own modifier
     * without touching other modifiers.
     */
    private static final class_2960 MAX_HEALTH_MODIFIER_ID = class_2960.method_60655("merchants_spark", "moon_spirit_max_health_bonus");
    /**
     * Amount of the max health modifier; 10.0 health is five hearts.
     */
    private static final double MAX_HEALTH_BONUS = 10.0D;
    private MoonSpiritBlessingHandler() {
    }

    public static void init() {
        // Every online player is visited each server tick; tick returns at once for players
        // without the blessing.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                tick(player);
            }
        });

        // The blessing survives dimension changes but not death
        ServerPlayerEvents.COPY_FROM.register((oldPlayer, newPlayer, alive) -> {
            MoonSpiritBlessingAccess oldAccess = access(oldPlayer);
            MoonSpiritBlessingAccess newAccess = access(newPlayer);

            // When alive is false, or the old player had no blessing, the new player starts with
            // no flag, no phase and the -1 heal marker.
            if (alive && oldAccess.merchantsSpark$hasMoonSpiritBlessing()) {
                newAccess.merchantsSpark$setMoonSpiritBlessing(true);
                newAccess.merchantsSpark$setMoonSpiritBlessingPhase(oldAccess.merchantsSpark$getMoonSpiritBlessingPhase());
                newAccess.merchantsSpark$setLastMoonSpiritHealNight(oldAccess.merchantsSpark$getLastMoonSpiritHealNight());
            } else {
                newAccess.merchantsSpark$setMoonSpiritBlessing(false);
                newAccess.merchantsSpark$setMoonSpiritBlessingPhase(null);
                newAccess.merchantsSpark$setLastMoonSpiritHealNight(-1L);
            }
            // The new player object needs the modifier added or removed to match the state just
            // copied.
            syncPermanentHealthBonus(newPlayer);
        });

        // Both hooks share one handler, which returns field_5811 for every case it does not
        // handle.
        UseItemCallback.EVENT.register(MoonSpiritBlessingHandler::tryUseFullMoonHeal);
        // The client sends no item use for an empty hand, only its use on a block.
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> tryUseFullMoonHeal(player, level, hand));
    }

    public static void applyBlessing(class_3222 player, class_12131 moonPhase) {
        MoonSpiritBlessingAccess access = access(player);
        boolean wasActive = access.merchantsSpark$hasMoonSpiritBlessing();
        // Read before the new phase is stored; for an active blessing with no stored phase, this
        // read also stores the full moon.
        class_12131 previousPhase = getStoredMoonPhase(player);
        float previousMaxHealth = player.method_6063();
        access.merchantsSpark$setMoonSpiritBlessing(true);
        access.merchantsSpark$setMoonSpiritBlessingPhase(moonPhase);
        // Resetting to -1 makes the full-moon heal available at once after a new or changed
        // blessing, while re-granting the same phase keeps this night's marker.
        if (!wasActive || previousPhase != moonPhase) {
            access.merchantsSpark$setLastMoonSpiritHealNight(-1L);
        }
        syncPermanentHealthBonus(player);
        // Current health rises by as much as max health grew, capped at the new maximum: an
        // unblessed player at 20 of 20 goes to 30 of 30, while re-applying to a blessed player
        // gives no gain.
        float healthGain = player.method_6063() - previousMaxHealth;
        if (healthGain > 0.0F) {
            player.method_6033(Math.min(player.method_6063(), player.method_6032() + healthGain));
        }
    }

    public static boolean hasBlessing(class_1657 player) {
        // getStoredMoonPhase stores a phase whenever the flag is set, so the result always equals
        // the flag.
        return access(player).merchantsSpark$hasMoonSpiritBlessing()
            && getStoredMoonPhase(player) != null;
    }

    public static boolean shouldGrantMoonlightXpBonus(class_3222 player) {
        // Only the field_63426 phase earns the bonus, and only in moonlight.
        return hasBlessing(player)
            && getStoredMoonPhase(player) == class_12131.field_63426
            && isInMoonlight(player);
    }

    public static int applyMoonlightXpBonus(class_3222 player, int points) {
        if (points <= 0 || !shouldGrantMoonlightXpBonus(player)) {
            return points;
        }
        // Rounds 1.25 times the points: 1 stays 1, 3 gives 4, and 10 gives round(12.5) = 13.
        return Math.max(points, Math.round(points * 1.25F));
    }

    public static List<class_2561> getQuestStatusLines(class_12131 blessingMoonPhase) {
        // No phase gives no lines; otherwise the result is the phase name, then three effect lines
        // for field_63425 or one for each other listed phase.
        if (blessingMoonPhase == null) {
            return List.of();
        }

        List<class_2561> lines = new ArrayList<>();
        lines.add(getMoonPhaseName(blessingMoonPhase).method_27661().method_27692(class_124.field_1075));
        switch (blessingMoonPhase) {
            case field_63425 -> {
                lines.add(effectLine("quest.merchants_spark.moon_spirit.full_moon.1"));
                lines.add(effectLine("quest.merchants_spark.moon_spirit.full_moon.2"));
                lines.add(effectLine("quest.merchants_spark.moon_spirit.full_moon.3"));
            }
            case field_63432 -> lines.add(effectLine("quest.merchants_spark.moon_spirit.waxing_gibbous"));
            case field_63431 -> lines.add(effectLine("quest.merchants_spark.moon_spirit.first_quarter"));
            case field_63430 -> lines.add(effectLine("quest.merchants_spark.moon_spirit.waxing_crescent"));
            case field_63426 -> lines.add(effectLine("quest.merchants_spark.moon_spirit.waning_gibbous"));
            case field_63427 -> lines.add(effectLine("quest.merchants_spark.moon_spirit.third_quarter"));
            case field_63428 -> lines.add(effectLine("quest.merchants_spark.moon_spirit.waning_crescent"));
            case field_63429 -> lines.add(effectLine("quest.merchants_spark.moon_spirit.new_moon"));
        }
        return lines;
    }

    public static class_2561 getMoonPhaseName(class_12131 moonPhase) {
        // The key is built from method_15434 of the phase, so each phase needs a matching
        // moon_phase.merchants_spark entry.
        return class_2561.method_43471("moon_phase.merchants_spark." + moonPhase.method_15434());
    }

    private static void tick(class_3222 player) {
        if (!hasBlessing(player)) {
            return;
        }

        // Synced every tick, so the modifier is restored if it was removed while the blessing
        // stayed active.
        syncPermanentHealthBonus(player);
        class_12131 moonPhase = getStoredMoonPhase(player);
        if (moonPhase == null) {
            return;
        }

        // One counter drives every interval check: at game time 120 the 40-tick regeneration runs,
        // and at 121 it does not.
        long gameTime = player.method_51469().method_75260();
        // Full-moon regeneration of 1 health needs moonlight, a multiple of 40 ticks and health
        // below the maximum.
        if (moonPhase == class_12131.field_63425
            && isInMoonlight(player)
            && gameTime % FULL_MOON_REGEN_INTERVAL == 0L
            && player.method_6032() < player.method_6063())
        {
            player.method_6025(1.0F);
        }

        if (!isInMoonlight(player)) {
            return;
        }

        // Phase effects need moonlight too; field_63425, field_63426 and field_63429 fall to
        // default and get nothing here.
        switch (moonPhase) {
            case field_63432 -> addShortEffect(player, class_1294.field_5917, 40, 0);
            case field_63431 -> addShortEffect(player, class_1294.field_5904, 40, 0);
            case field_63430 -> restoreHunger(player, gameTime);
            case field_63427 -> addShortEffect(player, class_1294.field_5907, 40, 0);
            case field_63428 -> {
                // This phase gives its effect only while method_5715 is true for the player.
                if (player.method_5715()) {
                    addShortEffect(player, class_1294.field_5905, 40, 0);
                }
            }
            default -> {
            }
        }
    }

    private static void restoreHunger(class_3222 player, long gameTime) {
        // At most one restore every 80 ticks of game time, and only while method_7586 is below 20;
        // it calls method_7585 with 1 and 0.1.
        if (gameTime % HUNGER_RESTORE_INTERVAL != 0L) {
            return;
        }

        class_1702 foodData = player.method_7344();
        if (foodData.method_7586() < 20) {
            foodData.method_7585(1, 0.1F);
        }
    }

    // Refreshes the effect only once it is half used up, and never overrides a stronger one
    private static void addShortEffect(class_3222 player, class_6880<class_1291> effect, int duration, int amplifier) {
        class_1293 current = player.method_6112(effect);
        // With a duration of 40, an existing effect is kept while it has more than 20 ticks left
        // and its amplifier is at least the requested one; otherwise it is replaced by a fresh
        // 40-tick instance.
        if (current != null
            && current.method_5578() > amplifier
            && current.method_5584() > duration / 2)
        {
            return;
        }

        if (current != null
            && current.method_5584() > duration / 2
            && current.method_5578() >= amplifier)
        {
            return;
        }

        player.method_6092(new class_1293(effect, duration, amplifier, true, false, true));
    }

    // Once per night, using an empty hand under a full-moon blessing heals the player
    private static class_1269 tryUseFullMoonHeal(class_1657 player, class_1937 level, class_1268 hand) {
        // The client side and players that are not server players get field_5811, leaving the use
        // to other handling.
        if (level.method_8608() || !(player instanceof class_3222 serverPlayer)) {
            return class_1269.field_5811;
        }
        // Needs the full-moon phase, night by time of day alone (moonlight is not required) and an
        // empty stack in the used hand.
        if (!hasBlessing(serverPlayer)
            || getStoredMoonPhase(serverPlayer) != class_12131.field_63425
            || !isNight(level)
            || !serverPlayer.method_5998(hand).method_7960())
        {
            return class_1269.field_5811;
        }

        MoonSpiritBlessingAccess access = access(serverPlayer);
        // The night window from 13000 to 23000 lies inside one 24000-tick cycle, so each night has
        // one index: time 37000 gives 1, and floorDiv turns -1000 into -1.
        long nightIndex = Math.floorDiv(level.method_8532(), NIGHT_LENGTH);
        if (access.merchantsSpark$getLastMoonSpiritHealNight() == nightIndex) {
            return class_1269.field_5811;
        }

        float previousHealth = serverPlayer.method_6032();
        serverPlayer.method_6025(10.0F);
        // If healing did not raise health, as at full health, the marker is left as it was, so the
        // heal stays available and the use passes.
        if (serverPlayer.method_6032() <= previousHealth) {
            return class_1269.field_5811;
        }

        // Only a heal that raised health uses up this night and returns field_52422.
        access.merchantsSpark$setLastMoonSpiritHealNight(nightIndex);
        return class_1269.field_52422;
    }

    private static void syncPermanentHealthBonus(class_3222 player) {
        class_1324 maxHealth = player.method_5996(class_5134.field_23716);
        // A null result means there is no max health attribute instance, and nothing is changed.
        if (maxHealth == null) {
            return;
        }

        class_1322 current = maxHealth.method_6199(MAX_HEALTH_MODIFIER_ID);
        // When the blessing is gone, the modifier is removed and health above the lower maximum is
        // cut down to that maximum.
        if (!hasBlessing(player)) {
            if (current != null) {
                maxHealth.method_6200(MAX_HEALTH_MODIFIER_ID);
                if (player.method_6032() > player.method_6063()) {
                    player.method_6033(player.method_6063());
                }
            }
            return;
        }

        // A modifier with the right amount is left alone; otherwise it is removed first, so only
        // one modifier with this id exists after the add.
        if (current == null || current.comp_2449() != MAX_HEALTH_BONUS) {
            maxHealth.method_6200(MAX_HEALTH_MODIFIER_ID);
            maxHealth.method_26837(new class_1322(
                MAX_HEALTH_MODIFIER_ID,
                MAX_HEALTH_BONUS,
                class_1322.class_1323.field_6328
            ));
        }
    }

    private static boolean isInMoonlight(class_3222 player) {
        // Needs night by time of day and method_8311 true at the player's block position from
        // method_24515.
        return isNight(player.method_51469()) && player.method_51469().method_8311(player.method_24515());
    }

    private static boolean isNight(class_1937 level) {
        // floorMod keeps the value in 0 to 23999 even for negative time: 37000 gives 13000, which
        // is night, while 23000 is already not night.
        long timeOfDay = Math.floorMod(level.method_8532(), NIGHT_LENGTH);
        return timeOfDay >= 13000L && timeOfDay < 23000L;
    }

    // Blessings stored without a phase fall back to the full moon
    private static class_12131 getStoredMoonPhase(class_1657 player) {
        MoonSpiritBlessingAccess access = access(player);
        class_12131 moonPhase = access.merchantsSpark$getMoonSpiritBlessingPhase();
        // The fallback is written back, so later reads, including hasBlessing, find a stored
        // phase.
        if (moonPhase == null && access.merchantsSpark$hasMoonSpiritBlessing()) {
            moonPhase = class_12131.field_63425;
            access.merchantsSpark$setMoonSpiritBlessingPhase(moonPhase);
        }
        return moonPhase;
    }

    private static MoonSpiritBlessingAccess access(class_1657 player) {
        // Every player passed in must implement MoonSpiritBlessingAccess; otherwise the cast
        // throws ClassCastException.
        return (MoonSpiritBlessingAccess) player;
    }

    private static class_2561 effectLine(String key) {
        // Effect lines all use the field_1080 colour, while the phase name in the quest lines uses
        // field_1075.
        return class_2561.method_43471(key).method_27692(class_124.field_1080);
    }
}

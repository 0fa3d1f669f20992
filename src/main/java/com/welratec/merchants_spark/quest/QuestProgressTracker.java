/*
 * Advances quest cards held by a server player from game events. init hooks entity deaths, and
 * each death credited to a player runs every card in the quest inventory and then the main
 * inventory through tryProgressQuestStack. There, a card's missing target or radius is filled from
 * the merchant's quest config, matchesKillQuest decides by type whether the victim counts, and a
 * match adds one progress. Survive-night cards go through tickSurviveNight, which the death hook
 * calls for a dying player and which takes a nightEnded flag. When any card changes, the player's
 * open screen is synced.
 */
package com.welratec.merchants_spark.quest;

import com.welratec.merchants_spark.config.MerchantConfigManager;
import com.welratec.merchants_spark.config.MerchantDefinition;
import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.world.entity.MerchantEntity;

import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1263;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1569;
import net.minecraft.class_1588;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * Server-side quest progress hooks.
 *
 * Supported objective types:
 * - kill_mobs: kills mobs matching an exact entity id, an entity tag, or merchants_spark:hostile.
 * - kill_entity: kills one exact entity id.
 * - kill_mobs_near_merchant: kills entities matching objective.entity/objective.tag near the merchant.
 * - survive_night: nights held through, counted when a night ends.
 */
public final class QuestProgressTracker {
    /**
     * Same values PlayerQuestLookup falls back to, so a card without plane or merchant resolves to
     * the same merchant in both classes.
     */
    private static final String DEFAULT_PLANE_ID = "innistrad";
    private static final String DEFAULT_MERCHANT_ID = "innistrad:hunter";

    private QuestProgressTracker() {
    }

    public static void init() {
        // The dead-player step runs before the attacker test, so a player killed by anything can
        // fail survive_night cards; when a player kills a player, both steps run.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (!(entity.method_73183() instanceof class_3218 level)) return;
            if (entity instanceof class_3222 dead) tickSurviveNight(dead, false, true);
            class_1297 attacker = source.method_5529();
            if (!(attacker instanceof class_3222 player)) return;
            progressKillQuests(player, entity, level);
        });
    }

    /**
     * Every matching card gains one, so a single kill can advance several cards; the quest
     * inventory's flag carries into changed so the sync below covers both inventories.
     */
    private static void progressKillQuests(class_3222 player, class_1309 killed, class_3218 level) {
        boolean changed = false;
        PlayerQuestInventory questInv = ((QuestInventoryAccess) player).merchantsSpark$getQuestInventory();
        for (int slot = 0; slot < questInv.method_5439(); slot++) {
            changed |= tryProgressQuestStack(player, questInv.method_5438(slot), killed, level);
        }
        if (changed) {
            questInv.method_5431();
        }

        boolean inventoryChanged = false;
        class_1661 inv = player.method_31548();
        for (int slot = 0; slot < inv.method_5439(); slot++) {
            inventoryChanged |= tryProgressQuestStack(player, inv.method_5438(slot), killed, level);
        }

        if (inventoryChanged) {
            inv.method_5431();
            changed = true;
        }

        if (changed && player.field_7512 != null) {
            // Sync the open screen so the updated progress reaches the client right after the kill.
            player.field_7512.method_7623();
        }
    }

    /**
     * A held survive_night card gains one night when a night ends. Sleeping or dying fails it
     * instead when the merchant's safeguards say so (both do when the merchant sets none).
     */
    public static void tickSurviveNight(class_3222 player, boolean nightEnded, boolean died) {
        boolean changed = false;
        for (class_1263 inv : List.of(((QuestInventoryAccess) player).merchantsSpark$getQuestInventory(), player.method_31548())) {
            for (int slot = 0; slot < inv.method_5439(); slot++) {
                class_1799 stack = inv.method_5438(slot);
                if (!stack.method_31574(ModItems.QUEST) || !"survive_night".equals(QuestStackData.getType(stack)) || QuestStackData.isComplete(stack)) continue;
                // For a player who is sleeping (per the method Javadoc) or dying, a card whose
                // safeguard fails is removed. Otherwise only a night end adds progress: with died
                // true and survive_night_fails_on_death false, the else branch sees nightEnded
                // false and leaves the card as it was.
                if ((died || player.method_6113()) && surviveNightFails(stack, died)) {
                    player.method_7353(class_2561.method_43470("Quest failed: " + QuestStackData.getTitle(stack)), true);
                    inv.method_5447(slot, class_1799.field_8037);
                } else if (!nightEnded || !QuestStackData.addProgress(stack, 1)) {
                    continue;
                }
                inv.method_5431();
                changed = true;
            }
        }
        if (changed && player.field_7512 != null) {
            player.field_7512.method_7623();
        }
    }

    /**
     * A missing definition, quest section or safeguards block counts as failing; otherwise the
     * flag chosen by died decides.
     */
    private static boolean surviveNightFails(class_1799 stack, boolean died) {
        MerchantDefinition def = MerchantConfigManager.get(normalizedMerchantId(QuestStackData.getMerchantId(stack)));
        return def == null || def.quests == null || def.quests.safeguards == null
                || (died ? def.quests.safeguards.survive_night_fails_on_death : def.quests.safeguards.survive_night_fails_on_sleep);
    }

    private static boolean tryProgressQuestStack(class_3222 player, class_1799 stack, class_1309 killed, class_3218 level) {
        if (stack == null || stack.method_7960() || !stack.method_31574(ModItems.QUEST) || QuestStackData.isComplete(stack)) return false;

        String questId = QuestStackData.getQuestId(stack);
        if (questId.isBlank()) return false;

        String type = QuestStackData.getType(stack);
        if (!isKillQuest(type)) return false;

        String target = QuestStackData.getTarget(stack);
        int radius = QuestStackData.getRadius(stack);
        String merchantId = normalizedMerchantId(QuestStackData.getMerchantId(stack));

        // Legacy cards stored a display icon as target; treat those as hostile-mob quests.
        // Missing targets or radii are resolved from the merchant's quest config.
        if (isLegacyKillDisplayIcon(type, target)) {
            // For example, a kill_mobs card whose stored target is minecraft:iron_sword then
            // counts any hostile kill.
            target = "merchants_spark:hostile";
        }

        // A target already on the card wins over the spec. A negative spec radius is clamped to 0,
        // which isNearMatchingMerchant then treats as 64.
        if (target.isBlank() || ("kill_mobs_near_merchant".equals(type) && radius <= 0)) {
            MerchantDefinition.Quests.QuestSpec spec = MerchantQuestTurnInService.findQuestSpec(merchantId, questId);
            if (spec != null) {
                if (target.isBlank()) target = questTarget(spec);
                if ("kill_mobs_near_merchant".equals(type) && radius <= 0 && spec.radius != null) {
                    radius = Math.max(0, spec.radius);
                }
            }
        }

        String planeId = normalizedPlaneId(QuestStackData.getPlaneId(stack));
        if (!matchesKillQuest(player, killed, level, type, target, radius, planeId, merchantId)) return false;

        return QuestStackData.addProgress(stack, 1);
    }

    /**
     * kill_entity accepts only the exact id, while the kill_mobs types also accept tags and the
     * hostile marker.
     */
    private static boolean matchesKillQuest(class_3222 player, class_1309 killed, class_3218 level, String type, String target, int radius, String planeId, String merchantId) {
        return switch (type) {
            case "kill_entity" -> matchesExactEntity(killed, target);
            case "kill_mobs" -> matchesQuestTarget(killed, target);
            case "kill_mobs_near_merchant" -> matchesQuestTarget(killed, target) && isNearMatchingMerchant(player, killed, level, radius, planeId, merchantId);
            default -> false;
        };
    }

    /**
     * The entity id is preferred over the tag. With neither, kill_entity gets "", which
     * matchesExactEntity never accepts, so such a card cannot progress.
     */
    private static String questTarget(MerchantDefinition.Quests.QuestSpec spec) {
        if (spec == null) return "";
        if (spec.entity != null && !spec.entity.isBlank()) return spec.entity;
        if (spec.tag != null && !spec.tag.isBlank()) return spec.tag;
        if ("kill_mobs".equals(spec.type) || "kill_mobs_near_merchant".equals(spec.type)) return "merchants_spark:hostile";
        return "";
    }

    /**
     * A blank target means any hostile kill; otherwise exact id, tag and the hostile marker are
     * tried in turn.
     */
    private static boolean matchesQuestTarget(class_1309 killed, String target) {
        if (target == null || target.isBlank()) return isHostile(killed);
        return matchesExactEntity(killed, target)
                || matchesEntityTag(killed, target)
                || ("merchants_spark:hostile".equals(target) && isHostile(killed));
    }

    private static boolean matchesExactEntity(class_1309 killed, String entityId) {
        if (entityId == null || entityId.isBlank()) return false;
        // A string that does not parse yields null and so no match.
        class_2960 id = class_2960.method_12829(entityId);
        return id != null && id.equals(class_7923.field_41177.method_10221(killed.method_5864()));
    }

    private static boolean matchesEntityTag(class_1309 killed, String tagId) {
        if (tagId == null || tagId.isBlank()) return false;
        // A leading # is dropped, so "#ns:name" and "ns:name" name the same tag.
        String normalized = tagId.startsWith("#") ? tagId.substring(1) : tagId;
        class_2960 id = class_2960.method_12829(normalized);
        if (id == null) return false;
        class_6862<class_1299<?>> tag = class_6862.method_40092(class_7924.field_41266, id);
        return killed.method_5864().method_40124().method_40220(tag);
    }

    private static boolean isNearMatchingMerchant(class_3222 player, class_1309 killed, class_3218 level, int radius, String planeId, String merchantId) {
        // A zero or negative radius means 64. The square is built in double, so a radius of 50000
        // gives 2.5e9 instead of overflowing int.
        if (radius <= 0) radius = 64;
        double radiusSqr = radius * (double) radius;
        // The box around the victim only narrows the search; the squared-distance checks then
        // require the merchant within radius of the victim and the player within radius of that
        // merchant. With radius 10, a merchant 8 blocks from the victim (64 ≤ 100) passes, but a
        // player 11 blocks from it (121 > 100) fails.
        return !level.method_8390(MerchantEntity.class, killed.method_5829().method_1014(radius), merchant ->
                merchant.method_5805()
                        && merchant.getPlaneId().equals(planeId)
                        && merchant.getMerchantId().equals(merchantId)
                        && merchant.method_5858(killed) <= radiusSqr
                        && player.method_5858(merchant) <= radiusSqr
        ).isEmpty();
    }

    private static boolean isKillQuest(String type) {
        return "kill_mobs".equals(type)
                || "kill_entity".equals(type)
                || "kill_mobs_near_merchant".equals(type);
    }

    /**
     * Only these two type and target pairs are rewritten; any other target is used as stored.
     */
    private static boolean isLegacyKillDisplayIcon(String type, String target) {
        return ("kill_mobs_near_merchant".equals(type) && "minecraft:crossbow".equals(target))
                || ("kill_mobs".equals(type) && "minecraft:iron_sword".equals(target));
    }

    /**
     * Any one check suffices: the entity is a class_1569 or a class_1588, or its type's
     * method_5891 group is class_1311.field_6302.
     */
    private static boolean isHostile(class_1309 entity) {
        return entity instanceof class_1569 || entity instanceof class_1588 || entity.method_5864().method_5891() == class_1311.field_6302;
    }

    private static String normalizedPlaneId(String planeId) {
        return planeId == null || planeId.isBlank() ? DEFAULT_PLANE_ID : planeId;
    }

    private static String normalizedMerchantId(String merchantId) {
        return merchantId == null || merchantId.isBlank() ? DEFAULT_MERCHANT_ID : merchantId;
    }
}

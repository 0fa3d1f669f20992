/*
 * Keeps the merchant scenario's saved state: the countdown and flags for the first hunter, the
 * normal spawn countdown, unlocked groups, timed merchants in play, biomes seen per player,
 * per-merchant manual unlock and lock sets, and most-recent-first histories of natural merchant
 * ids and spawn target players. CODEC maps every field to a named key with a default, TYPE hands
 * the id string, the no-arg factory and CODEC to class_10741, and decoded values always pass
 * through the main constructor, which clamps and deduplicates them. The mutators normalize
 * merchant and player ids to trimmed lowercase and call method_80 only when something actually
 * changed; resetScenario calls it every time. Locking a merchant takes it out of the manual unlock
 * set and manual unlocking takes it out of the lock set.
 */
package com.welratec.merchants_spark.scenario;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_4284;

public class MerchantScenarioData extends class_18 {
    /**
     * These defaults are shared by CODEC, the no-arg constructor and resetScenario.
     */
    public static final int INITIAL_HUNTER_WAIT_TICKS = 24000;
    public static final int NORMAL_MERCHANT_STAY_TICKS = 24000;
    public static final int INITIAL_HUNTER_STAY_TICKS = 18000;
    /**
     * Every top-level key is optional, so data missing a key decodes to the fresh-scenario value;
     * sets are written through List.copyOf, which keeps their insertion order in the saved lists.
     * The order of fields in group must match the parameter order of the apply lambda.
     */
    public static final Codec<MerchantScenarioData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("initial_hunter_remaining_ticks", INITIAL_HUNTER_WAIT_TICKS).forGetter(data -> data.initialHunterRemainingTicks),
            Codec.BOOL.optionalFieldOf("first_hunter_spawned", false).forGetter(data -> data.firstHunterSpawned),
            Codec.BOOL.optionalFieldOf("first_hunter_completed", false).forGetter(data -> data.firstHunterCompleted),
            Codec.BOOL.optionalFieldOf("first_merchant_advancement_granted", false).forGetter(data -> data.firstMerchantAdvancementGranted),
            Codec.INT.optionalFieldOf("normal_spawn_remaining_ticks", -1).forGetter(data -> data.normalSpawnRemainingTicks),
            Codec.STRING.optionalFieldOf("previous_timed_merchant_id", "").forGetter(data -> data.previousTimedMerchantId),
            Codec.STRING.listOf().optionalFieldOf("unlocked_groups", List.of()).forGetter(data -> List.copyOf(data.unlockedGroups)),
            ActiveTimedMerchant.CODEC.listOf().optionalFieldOf("active_timed_merchants", List.of()).forGetter(data -> data.activeTimedMerchants),
            Codec.unboundedMap(Codec.STRING, Codec.STRING.listOf()).optionalFieldOf("player_biomes", Map.of()).forGetter(data -> data.playerBiomes),
            Codec.STRING.listOf().optionalFieldOf("manual_unlocked_merchants", List.of()).forGetter(data -> List.copyOf(data.manualUnlockedMerchants)),
            Codec.STRING.listOf().optionalFieldOf("locked_merchants", List.of()).forGetter(data -> List.copyOf(data.lockedMerchants)),
            Codec.STRING.listOf().optionalFieldOf("recent_natural_merchant_ids", List.of()).forGetter(data -> List.copyOf(data.recentNaturalMerchantIds)),
            Codec.STRING.listOf().optionalFieldOf("recent_natural_spawn_player_ids", List.of()).forGetter(data -> List.copyOf(data.recentNaturalSpawnPlayerIds))
    ).apply(instance, (initialRemaining, spawned, completed, advancementGranted, normalRemaining, previousTimedMerchantId, groups, active, biomes, manualUnlockedMerchants, lockedMerchants, recentNaturalMerchantIds, recentNaturalSpawnPlayerIds) ->
            new MerchantScenarioData(initialRemaining, spawned, completed, advancementGranted, normalRemaining, previousTimedMerchantId, groups, active, biomes, manualUnlockedMerchants, lockedMerchants, recentNaturalMerchantIds, recentNaturalSpawnPlayerIds)));

    public static final class_10741<MerchantScenarioData> TYPE = new class_10741(
            "merchants_spark_scenario",
            MerchantScenarioData::new,
            CODEC,
            class_4284.field_45080
    );

    int initialHunterRemainingTicks;
    boolean firstHunterSpawned;
    boolean firstHunterCompleted;
    boolean firstMerchantAdvancementGranted;
    /**
     * -1 is the default and reset value; unlike the first-hunter countdown this is not clamped, so
     * a negative saved value survives decoding.
     */
    int normalSpawnRemainingTicks;
    /**
     * Only recordNaturalMerchantSpawn sets this to a non-empty value, and always to a normalized
     * id.
     */
    String previousTimedMerchantId;
    /**
     * unlockGroup stores trimmed lowercase names, but entries passed to the constructor are kept
     * as given.
     */
    final Set<String> unlockedGroups;
    final List<ActiveTimedMerchant> activeTimedMerchants;
    /**
     * Keys are whatever strings callers pass as uuid; each biome list holds no duplicates.
     */
    final Map<String, List<String>> playerBiomes;
    final Set<String> manualUnlockedMerchants;
    final Set<String> lockedMerchants;
    /**
     * Both recent lists are newest first, hold only normalized, non-blank, distinct ids, and are
     * capped when a new entry is recorded.
     */
    final List<String> recentNaturalMerchantIds;
    final List<String> recentNaturalSpawnPlayerIds;

    /**
     * Produces the same state that resetScenario restores.
     */
    public MerchantScenarioData() {
        this(INITIAL_HUNTER_WAIT_TICKS, false, false, false, -1, "", List.of(), List.of(), Map.of(), List.of(), List.of(), List.of(), List.of());
    }

    public MerchantScenarioData(int initialHunterRemainingTicks,
                                boolean firstHunterSpawned,
                                boolean firstHunterCompleted,
                                boolean firstMerchantAdvancementGranted,
                                int normalSpawnRemainingTicks,
                                String previousTimedMerchantId,
                                List<String> unlockedGroups,
                                List<ActiveTimedMerchant> activeTimedMerchants,
                                Map<String, List<String>> playerBiomes,
                                List<String> manualUnlockedMerchants,
                                List<String> lockedMerchants,
                                List<String> recentNaturalMerchantIds,
                                List<String> recentNaturalSpawnPlayerIds) {
        // A negative saved countdown such as -50 becomes 0.
        this.initialHunterRemainingTicks = Math.max(0, initialHunterRemainingTicks);
        this.firstHunterSpawned = firstHunterSpawned;
        this.firstHunterCompleted = firstHunterCompleted;
        this.firstMerchantAdvancementGranted = firstMerchantAdvancementGranted;
        this.normalSpawnRemainingTicks = normalSpawnRemainingTicks;
        this.previousTimedMerchantId = previousTimedMerchantId == null ? "" : previousTimedMerchantId;
        // LinkedHashSet drops duplicates and keeps first-seen order; null collections become empty
        // throughout this constructor.
        this.unlockedGroups = new LinkedHashSet<>(unlockedGroups == null ? List.of() : unlockedGroups);
        this.activeTimedMerchants = new ArrayList<>(activeTimedMerchants == null ? List.of() : activeTimedMerchants);
        this.playerBiomes = new HashMap<>();
        if (playerBiomes != null) {
            // Each biome list is deduplicated keeping the first occurrence, so [a, b, a] becomes
            // [a, b]; a null list becomes empty.
            playerBiomes.forEach((uuid, biomes) -> this.playerBiomes.put(uuid, new ArrayList<>(new LinkedHashSet<>(biomes == null ? List.of() : biomes))));
        }
        this.manualUnlockedMerchants = new LinkedHashSet<>(manualUnlockedMerchants == null ? List.of() : manualUnlockedMerchants);
        this.lockedMerchants = new LinkedHashSet<>(lockedMerchants == null ? List.of() : lockedMerchants);
        this.recentNaturalMerchantIds = new ArrayList<>();
        if (recentNaturalMerchantIds != null) {
            for (String merchantId : recentNaturalMerchantIds) {
                // Normalizing before the duplicate check means [" Foo", "foo", ""] keeps only
                // "foo".
                String normalized = normalize(merchantId);
                if (!normalized.isBlank() && !this.recentNaturalMerchantIds.contains(normalized)) {
                    this.recentNaturalMerchantIds.add(normalized);
                }
            }
        }
        this.recentNaturalSpawnPlayerIds = new ArrayList<>();
        if (recentNaturalSpawnPlayerIds != null) {
            for (String playerId : recentNaturalSpawnPlayerIds) {
                String normalized = normalize(playerId);
                if (!normalized.isBlank() && !this.recentNaturalSpawnPlayerIds.contains(normalized)) {
                    this.recentNaturalSpawnPlayerIds.add(normalized);
                }
            }
        }
    }

    /**
     * The collections are final, so they are cleared in place rather than replaced.
     */
    public void resetScenario() {
        this.initialHunterRemainingTicks = INITIAL_HUNTER_WAIT_TICKS;
        this.firstHunterSpawned = false;
        this.firstHunterCompleted = false;
        this.firstMerchantAdvancementGranted = false;
        this.normalSpawnRemainingTicks = -1;
        this.previousTimedMerchantId = "";
        this.unlockedGroups.clear();
        this.activeTimedMerchants.clear();
        this.playerBiomes.clear();
        this.manualUnlockedMerchants.clear();
        this.lockedMerchants.clear();
        this.recentNaturalMerchantIds.clear();
        this.recentNaturalSpawnPlayerIds.clear();
        this.method_80();
    }

    public boolean unlockGroup(String group) {
        if (group == null || group.isBlank()) {
            return false;
        }
        // Returns true only when the normalized name was not already present, and only then calls
        // method_80.
        boolean added = this.unlockedGroups.add(group.trim().toLowerCase());
        if (added) {
            this.method_80();
        }
        return added;
    }

    public boolean isGroupUnlocked(String group) {
        // Normalizes the same way as unlockGroup, so " Miners" matches a stored "miners"; null
        // gives false.
        return group != null && this.unlockedGroups.contains(group.trim().toLowerCase());
    }

    public boolean manuallyUnlockMerchant(String merchantId) {
        String normalized = normalize(merchantId);
        if (normalized.isBlank()) {
            return false;
        }
        // changed is true when either the removal or the addition changed a set; an id already
        // manual and not locked returns false without calling method_80.
        boolean changed = this.lockedMerchants.remove(normalized);
        // The compound |= always runs the add, even when the removal already set changed to true.
        changed |= this.manualUnlockedMerchants.add(normalized);
        if (changed) {
            this.method_80();
        }
        return changed;
    }

    public boolean lockMerchant(String merchantId) {
        String normalized = normalize(merchantId);
        if (normalized.isBlank()) {
            return false;
        }
        // Mirror of manuallyUnlockMerchant: the id leaves the manual set and joins the lock set.
        boolean changed = this.manualUnlockedMerchants.remove(normalized);
        changed |= this.lockedMerchants.add(normalized);
        if (changed) {
            this.method_80();
        }
        return changed;
    }

    /**
     * Only takes ids out of the lock set and adds none to the manual set, so they end up in
     * neither; a null iterable returns false, and the batch triggers at most one method_80 call.
     */
    public boolean unlockMerchants(Iterable<String> merchantIds) {
        boolean changed = false;
        if (merchantIds != null) {
            for (String merchantId : merchantIds) {
                String normalized = normalize(merchantId);
                if (!normalized.isBlank()) {
                    changed |= this.lockedMerchants.remove(normalized);
                }
            }
        }
        if (changed) {
            this.method_80();
        }
        return changed;
    }

    /**
     * Batch form of manuallyUnlockMerchant, with a single method_80 call after the loop when any
     * id changed.
     */
    public boolean manuallyUnlockMerchants(Iterable<String> merchantIds) {
        boolean changed = false;
        if (merchantIds != null) {
            for (String merchantId : merchantIds) {
                String normalized = normalize(merchantId);
                if (!normalized.isBlank()) {
                    changed |= this.lockedMerchants.remove(normalized);
                    changed |= this.manualUnlockedMerchants.add(normalized);
                }
            }
        }
        if (changed) {
            this.method_80();
        }
        return changed;
    }

    /**
     * Batch form of lockMerchant; blank ids are skipped rather than ending the loop.
     */
    public boolean lockMerchants(Iterable<String> merchantIds) {
        boolean changed = false;
        if (merchantIds != null) {
            for (String merchantId : merchantIds) {
                String normalized = normalize(merchantId);
                if (!normalized.isBlank()) {
                    changed |= this.manualUnlockedMerchants.remove(normalized);
                    changed |= this.lockedMerchants.add(normalized);
                }
            }
        }
        if (changed) {
            this.method_80();
        }
        return changed;
    }

    private static String normalize(String value) {
        // Null becomes the empty string, which every caller treats as blank and rejects.
        return value == null ? "" : value.trim().toLowerCase();
    }

    /**
     * The uuid and biome id are stored exactly as given, so ids differing only in case or spacing
     * count as different biomes; returns true only for a new biome.
     */
    public boolean addBiome(String uuid, String biomeId) {
        if (uuid == null || uuid.isBlank() || biomeId == null || biomeId.isBlank()) {
            return false;
        }
        List<String> biomes = this.playerBiomes.computeIfAbsent(uuid, ignored -> new ArrayList<>());
        if (biomes.contains(biomeId)) {
            return false;
        }
        biomes.add(biomeId);
        this.method_80();
        return true;
    }

    /**
     * An unknown uuid gives 0.
     */
    public int biomeCount(String uuid) {
        List<String> biomes = this.playerBiomes.get(uuid);
        return biomes == null ? 0 : biomes.size();
    }

    /**
     * Linear scan returning the first entry with an equal uuid, or null when none matches or uuid
     * is null.
     */
    public ActiveTimedMerchant activeByUuid(String uuid) {
        for (ActiveTimedMerchant entry : this.activeTimedMerchants) {
            if (entry.uuid.equals(uuid)) {
                return entry;
            }
        }
        return null;
    }

    public void removeActiveByUuid(String uuid) {
        if (uuid == null || uuid.isBlank()) {
            return;
        }
        // Removes every entry with this uuid, and calls method_80 only if at least one was
        // removed.
        if (this.activeTimedMerchants.removeIf(entry -> entry.uuid.equals(uuid))) {
            this.method_80();
        }
    }

    /**
     * Moves the id to the front and trims the oldest entries: with [a, b, c], recording "B" with
     * trackedCount 3 gives [b, a, c], then recording d with trackedCount 2 gives [d, b]. A
     * trackedCount of 0 or less keeps one entry. The id also becomes previousTimedMerchantId.
     */
    public void recordNaturalMerchantSpawn(String merchantId, int trackedCount) {
        String normalized = normalize(merchantId);
        if (normalized.isBlank()) {
            return;
        }
        this.recentNaturalMerchantIds.remove(normalized);
        this.recentNaturalMerchantIds.add(0, normalized);
        while (this.recentNaturalMerchantIds.size() > Math.max(1, trackedCount)) {
            this.recentNaturalMerchantIds.remove(this.recentNaturalMerchantIds.size() - 1);
        }
        this.previousTimedMerchantId = normalized;
        this.method_80();
    }

    /**
     * Same move-to-front and trimming as recordNaturalMerchantSpawn, but leaves
     * previousTimedMerchantId untouched.
     */
    public void recordNaturalSpawnTarget(String playerUuid, int trackedCount) {
        String normalized = normalize(playerUuid);
        if (normalized.isBlank()) {
            return;
        }
        this.recentNaturalSpawnPlayerIds.remove(normalized);
        this.recentNaturalSpawnPlayerIds.add(0, normalized);
        while (this.recentNaturalSpawnPlayerIds.size() > Math.max(1, trackedCount)) {
            this.recentNaturalSpawnPlayerIds.remove(this.recentNaturalSpawnPlayerIds.size() - 1);
        }
        this.method_80();
    }

    /**
     * Entry for one timed merchant in play: the uuid, level, merchant id, coordinates and both
     * tick counts are required keys in CODEC, while the focus player fields and initial_hunter
     * fall back to defaults. Only remainingTicks can change after construction.
     */
    public static final class ActiveTimedMerchant {
        public static final Codec<ActiveTimedMerchant> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.fieldOf("uuid").forGetter(entry -> entry.uuid),
                Codec.STRING.fieldOf("level").forGetter(entry -> entry.level),
                Codec.STRING.fieldOf("merchant_id").forGetter(entry -> entry.merchantId),
                Codec.STRING.optionalFieldOf("focus_player_uuid", "").forGetter(entry -> entry.focusPlayerUuid),
                Codec.STRING.optionalFieldOf("focus_player_name", "").forGetter(entry -> entry.focusPlayerName),
                Codec.DOUBLE.fieldOf("x").forGetter(entry -> entry.x),
                Codec.DOUBLE.fieldOf("y").forGetter(entry -> entry.y),
                Codec.DOUBLE.fieldOf("z").forGetter(entry -> entry.z),
                Codec.INT.fieldOf("remaining_ticks").forGetter(entry -> entry.remainingTicks),
                Codec.INT.fieldOf("total_ticks").forGetter(entry -> entry.totalTicks),
                Codec.BOOL.optionalFieldOf("initial_hunter", false).forGetter(entry -> entry.initialHunter)
        ).apply(instance, ActiveTimedMerchant::new));

        public final String uuid;
        public final String level;
        public final String merchantId;
        public final String focusPlayerUuid;
        public final String focusPlayerName;
        public final double x;
        public final double y;
        public final double z;
        public int remainingTicks;
        public final int totalTicks;
        public final boolean initialHunter;

        public ActiveTimedMerchant(String uuid, String level, String merchantId, String focusPlayerUuid, String focusPlayerName,
                                   double x, double y, double z, int remainingTicks, int totalTicks, boolean initialHunter) {
            // Null strings become empty, so activeByUuid and removeActiveByUuid can call equals on
            // uuid without a null check.
            this.uuid = uuid == null ? "" : uuid;
            this.level = level == null ? "" : level;
            this.merchantId = merchantId == null ? "" : merchantId;
            this.focusPlayerUuid = focusPlayerUuid == null ? "" : focusPlayerUuid;
            this.focusPlayerName = focusPlayerName == null ? "" : focusPlayerName;
            this.x = x;
            this.y = y;
            this.z = z;
            // remainingTicks is kept at 0 or more and totalTicks at 1 or more, so a saved total of
            // 0 loads as 1.
            this.remainingTicks = Math.max(0, remainingTicks);
            this.totalTicks = Math.max(1, totalTicks);
            this.initialHunter = initialHunter;
        }
    }
}

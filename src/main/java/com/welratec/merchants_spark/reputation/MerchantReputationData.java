/*
 * Keeps one reputation entry per player and merchant pair, keyed by the normalized player UUID and
 * merchant id, and saves the entries as a list under "entries" through CODEC. Decoding rebuilds
 * the map through the list constructor, which drops unusable entries and lets a later entry
 * replace an earlier one with the same key. getOrCreate adds a zeroed entry on first use, while
 * get never inserts. Entries are mutable, and callers change their fields in place.
 */
package com.welratec.merchants_spark.reputation;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_4284;

public class MerchantReputationData extends class_18 {
    /**
     * The getter copies the map's values in insertion order, so entries are saved in the order
     * their keys were first added; a missing "entries" field decodes as an empty list.
     */
    public static final Codec<MerchantReputationData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Entry.CODEC.listOf().optionalFieldOf("entries", List.of())
                    .forGetter(data -> List.copyOf(data.records.values()))
    ).apply(instance, MerchantReputationData::new));

    /**
     * Bundles the id string, an empty-instance factory and CODEC; MerchantReputationManager looks
     * this data up by TYPE.
     */
    public static final class_10741<MerchantReputationData> TYPE = new class_10741<>(
            "merchants_spark_reputation",
            MerchantReputationData::new,
            CODEC,
            class_4284.field_45080
    );

    /**
     * Insertion order is kept, and replacing a key with put keeps its original position.
     */
    private final Map<String, Entry> records = new LinkedHashMap<>();

    public MerchantReputationData() {
        this(List.of());
    }

    public MerchantReputationData(List<Entry> entries) {
        if (entries != null) {
            for (Entry entry : entries) {
                // Entry has already trimmed the ids and turned null into "", so whitespace-only or
                // null ids are skipped here; "ABC "/"m1" and "abc"/"M1" share the key "abc|m1",
                // and the later one wins.
                if (entry == null || entry.playerUuid.isBlank() || entry.merchantId.isBlank()) {
                    continue;
                }
                this.records.put(key(entry.playerUuid, entry.merchantId), entry);
            }
        }
    }

    public Entry getOrCreate(String playerUuid, String merchantId) {
        String key = key(playerUuid, merchantId);
        // A new entry starts at tier 0 with no progress and no pending promotion; Entry normalizes
        // the raw strings passed in.
        return this.records.computeIfAbsent(key, ignored -> new Entry(playerUuid, merchantId, 0, 0, false));
    }

    /**
     * Returns null when there is no entry and, unlike getOrCreate, adds nothing.
     */
    public Entry get(String playerUuid, String merchantId) {
        return this.records.get(key(playerUuid, merchantId));
    }

    // Composite lookup key: normalized player UUID and merchant id joined by '|'.
    private static String key(String playerUuid, String merchantId) {
        return normalize(playerUuid) + "|" + normalize(merchantId);
    }

    /**
     * Null becomes "", and lowercasing uses the default locale; Entry uses this as well, so stored
     * ids and map keys match.
     */
    static String normalize(String value) {
        return value == null ? "" : value.trim().toLowerCase();
    }

    public static final class Entry {
        /**
         * player_uuid and merchant_id are required, while the other three fields fall back to 0, 0
         * and false.
         */
        public static final Codec<Entry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.fieldOf("player_uuid").forGetter(entry -> entry.playerUuid),
                Codec.STRING.fieldOf("merchant_id").forGetter(entry -> entry.merchantId),
                Codec.INT.optionalFieldOf("tier_index", 0).forGetter(entry -> entry.tierIndex),
                Codec.INT.optionalFieldOf("progress", 0).forGetter(entry -> entry.progress),
                Codec.BOOL.optionalFieldOf("promotion_pending", false).forGetter(entry -> entry.promotionPending)
        ).apply(instance, Entry::new));

        public final String playerUuid;
        public final String merchantId;
        public int tierIndex;
        public int progress;
        public boolean promotionPending;

        /**
         * Negative tier and progress become 0, for example -3 becomes 0; there is no upper bound
         * here, because MerchantReputationManager clamps against the tier list and threshold.
         */
        public Entry(String playerUuid, String merchantId, int tierIndex, int progress, boolean promotionPending) {
            this.playerUuid = MerchantReputationData.normalize(playerUuid);
            this.merchantId = MerchantReputationData.normalize(merchantId);
            this.tierIndex = Math.max(0, tierIndex);
            this.progress = Math.max(0, progress);
            this.promotionPending = promotionPending;
        }
    }
}

/*
 * Defines the fixed catalogue of ancient spells, each with an id, a display name, a rarity tier,
 * and hunger and experience-level costs. byId matches a loosely formatted string against the ids.
 * random picks a tier by weighted roll, then a spell uniformly within that tier, using per-tier
 * arrays built once when the enum initializes.
 */
package com.welratec.merchants_spark.ancient;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.class_5819;

public enum AncientSpell {
    FREEZE("freeze", "Freeze", AncientSpellRarity.COMMON, 4, 3),
    SMITE("smite", "Smite", AncientSpellRarity.COMMON, 4, 4),
    RAMPANT_GROWTH("rampant_growth", "Rampant Growth", AncientSpellRarity.COMMON, 5, 5),
    CROP_ROTATION("crop_rotation", "Crop Rotation", AncientSpellRarity.COMMON, 5, 5),
    AETHERIZE("aetherize", "Aetherize", AncientSpellRarity.COMMON, 4, 4),
    CALL_OF_THE_UNDEAD("call_of_the_undead", "Call of the Undead", AncientSpellRarity.UNCOMMON, 7, 8),
    AERIAL_ASSAULT("aerial_assault", "Aerial Assault", AncientSpellRarity.UNCOMMON, 7, 9),
    FIREBALL("fireball", "Fireball", AncientSpellRarity.UNCOMMON, 6, 8),
    ANCESTRAL_ANGER("ancestral_anger", "Ancestral Anger", AncientSpellRarity.UNCOMMON, 6, 7),
    SPLENDID_RECLAMATION("splendid_reclamation", "Splendid Reclamation", AncientSpellRarity.UNCOMMON, 8, 10),
    DEATH_SCROLL("death_scroll", "Death Scroll", AncientSpellRarity.RARE, 10, 18),
    ADVENTUROUS_IMPULSE("adventurous_impulse", "Adventurous Impulse", AncientSpellRarity.RARE, 10, 20),
    ANOTHER_ROUND("another_round", "Another Round", AncientSpellRarity.RARE, 8, 16),
    REANIMATE("reanimate", "Reanimate", AncientSpellRarity.RARE, 8, 14),
    FAREWELL("farewell", "Farewell", AncientSpellRarity.MYTHIC, 16, 30),
    TORMENT_OF_HAILFIRE("torment_of_hailfire", "Torment of Hailfire", AncientSpellRarity.MYTHIC, 16, 34),
    RISE_OF_THE_DARK_REALMS("rise_of_the_dark_realms", "Rise of the Dark Realms", AncientSpellRarity.MYTHIC, 18, 40);

    /**
     * These pools can call values() because Java initializes enum constants before other static
     * fields. Each pool keeps declaration order, so COMMON holds FREEZE through AETHERIZE and
     * MYTHIC holds the last three constants.
     */
    private static final AncientSpell[] COMMON = byRarity(AncientSpellRarity.COMMON);
    private static final AncientSpell[] UNCOMMON = byRarity(AncientSpellRarity.UNCOMMON);
    private static final AncientSpell[] RARE = byRarity(AncientSpellRarity.RARE);
    private static final AncientSpell[] MYTHIC = byRarity(AncientSpellRarity.MYTHIC);

    private final String id;
    private final String displayName;
    private final AncientSpellRarity rarity;
    private final int hungerCost;
    private final int xpLevelCost;

    AncientSpell(String id, String displayName, AncientSpellRarity rarity, int hungerCost, int xpLevelCost) {
        this.id = id;
        this.displayName = displayName;
        this.rarity = rarity;
        this.hungerCost = hungerCost;
        this.xpLevelCost = xpLevelCost;
    }

    public String id() {
        return this.id;
    }

    public String displayName() {
        return this.displayName;
    }

    public AncientSpellRarity rarity() {
        return this.rarity;
    }

    public int hungerCost() {
        return this.hungerCost;
    }

    public int xpLevelCost() {
        return this.xpLevelCost;
    }

    /**
     * Trims and lowercases with Locale.ROOT so case mapping does not depend on the default locale,
     * then scans every constant. For example, "  FIREBALL " becomes "fireball" and returns
     * FIREBALL, while null, blank or unknown input returns null, which callers must handle.
     */
    public static AncientSpell byId(String raw) {
        if (raw == null || raw.isBlank()) {
            return null;
        }
        String normalized = raw.trim().toLowerCase(Locale.ROOT);
        for (AncientSpell spell : values()) {
            if (spell.id.equals(normalized)) {
                return spell;
            }
        }
        return null;
    }

    // Weighted roll: 52% common, 28% uncommon, 16% rare, 4% mythic.
    public static AncientSpell random(class_5819 random) {
        // Each call makes two draws, one for the tier and one inside pick. A spell's overall
        // chance is its tier share split among that tier's members: each of the five commons gets
        // 10.4% and each of the three mythics about 1.33%.
        int roll = random.method_43048(100);
        if (roll < 52) {
            return pick(random, COMMON);
        }
        // Thresholds are cumulative, so rolls 52 to 79 (28 values) are uncommon; a roll of 80
        // falls through to the rare test, and 96 reaches mythic.
        if (roll < 80) {
            return pick(random, UNCOMMON);
        }
        if (roll < 96) {
            return pick(random, RARE);
        }
        return pick(random, MYTHIC);
    }

    /**
     * Indexes with a draw bounded by the array length, so every tier must keep at least one
     * constant for this to have an index to return.
     */
    private static AncientSpell pick(class_5819 random, AncientSpell[] spells) {
        return spells[random.method_43048(spells.length)];
    }

    private static AncientSpell[] byRarity(AncientSpellRarity rarity) {
        return Arrays.stream(values())
                .filter(spell -> spell.rarity == rarity)
                .toArray(AncientSpell[]::new);
    }
}

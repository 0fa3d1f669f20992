/*
 * Filters the spell catalogue through merchant settings: a global ancient-text switch gates
 * everything, and a per-spell flag then enables each spell individually. randomEnabled repeats the
 * weighted tier roll of AncientSpell.random but draws only from enabled spells. When the rolled
 * tier has none enabled, it widens to every enabled spell, and it returns null when nothing
 * qualifies.
 */
package com.welratec.merchants_spark.ancient;

import com.welratec.merchants_spark.config.MerchantSettingsConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_5819;

public final class AncientSpellConfig {
    private AncientSpellConfig() {
    }

    /**
     * True only when the global switch is on and at least one per-spell flag is set; the loop
     * stops at the first enabled spell.
     */
    public static boolean anyEnabled() {
        if (!spellsGloballyEnabled()) {
            return false;
        }
        for (AncientSpell spell : AncientSpell.values()) {
            if (isEnabled(spell)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEnabled(AncientSpell spell) {
        if (spell == null || !spellsGloballyEnabled()) {
            return false;
        }
        MerchantSettingsConfig.Merchant settings = MerchantSettingsConfig.get().merchant();
        // The switch expression must cover every constant, so adding a spell to AncientSpell fails
        // to compile until a matching settings flag is mapped here.
        return switch (spell) {
            case FREEZE -> settings.freeze_enabled;
            case SMITE -> settings.smite_enabled;
            case RAMPANT_GROWTH -> settings.rampant_growth_enabled;
            case CROP_ROTATION -> settings.crop_rotation_enabled;
            case AETHERIZE -> settings.aetherize_enabled;
            case CALL_OF_THE_UNDEAD -> settings.call_of_the_undead_enabled;
            case AERIAL_ASSAULT -> settings.aerial_assault_enabled;
            case FIREBALL -> settings.fireball_enabled;
            case ANCESTRAL_ANGER -> settings.ancestral_anger_enabled;
            case SPLENDID_RECLAMATION -> settings.splendid_reclamation_enabled;
            case DEATH_SCROLL -> settings.death_scroll_enabled;
            case ADVENTUROUS_IMPULSE -> settings.adventurous_impulse_enabled;
            case ANOTHER_ROUND -> settings.another_round_enabled;
            case REANIMATE -> settings.reanimate_enabled;
            case FAREWELL -> settings.farewell_enabled;
            case TORMENT_OF_HAILFIRE -> settings.torment_of_hailfire_enabled;
            case RISE_OF_THE_DARK_REALMS -> settings.rise_of_the_dark_realms_enabled;
        };
    }

    public static AncientSpell randomEnabled(class_5819 random) {
        if (!spellsGloballyEnabled()) {
            return null;
        }
        AncientSpellRarity rarity = rollRarity(random);
        List<AncientSpell> pool = enabledByRarity(rarity);
        // Fall back to any enabled spell when the rolled rarity has none enabled.
        if (pool.isEmpty()) {
            // For example, a roll of 97 selects MYTHIC; if all three mythic flags are off, the
            // pool becomes every enabled spell, each equally likely regardless of tier, so the
            // tier weights no longer hold in that case.
            pool = enabledSpells();
        }
        // An empty pool here means no spell is enabled at all, so null is returned instead of
        // indexing an empty list.
        return pool.isEmpty() ? null : pool.get(random.method_43048(pool.size()));
    }

    private static boolean spellsGloballyEnabled() {
        return MerchantSettingsConfig.get().merchant().ancient_text_spells_enabled;
    }

    // Weighted roll: 52% common, 28% uncommon, 16% rare, 4% mythic.
    private static AncientSpellRarity rollRarity(class_5819 random) {
        int roll = random.method_43048(100);
        if (roll < 52) {
            return AncientSpellRarity.COMMON;
        }
        if (roll < 80) {
            return AncientSpellRarity.UNCOMMON;
        }
        if (roll < 96) {
            return AncientSpellRarity.RARE;
        }
        return AncientSpellRarity.MYTHIC;
    }

    /**
     * Builds a fresh list on each call, in declaration order; isEnabled also rechecks the global
     * switch for every spell it tests.
     */
    private static List<AncientSpell> enabledByRarity(AncientSpellRarity rarity) {
        List<AncientSpell> enabled = new ArrayList<>();
        for (AncientSpell spell : AncientSpell.values()) {
            if (spell.rarity() == rarity && isEnabled(spell)) {
                enabled.add(spell);
            }
        }
        return enabled;
    }

    private static List<AncientSpell> enabledSpells() {
        List<AncientSpell> enabled = new ArrayList<>();
        for (AncientSpell spell : AncientSpell.values()) {
            if (isEnabled(spell)) {
                enabled.add(spell);
            }
        }
        return enabled;
    }
}

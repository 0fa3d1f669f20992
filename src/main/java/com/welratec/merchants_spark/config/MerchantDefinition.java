/*
 * Holds one merchant's full definition as a tree of public mutable nested classes with no logic of
 * their own. It covers identity, spawn rules, reputation, trade rotation, packs, trade pools,
 * services, quests and dialogue. A boxed field such as Integer, Boolean or Double can stay null to
 * mark a value as unset. A primitive field reads as zero or false when it is never assigned. Price
 * and payout stacks in trade entries use ItemStackSpec, whose rollCount resolves their counts.
 */
package com.welratec.merchants_spark.config;

import java.util.List;
import java.util.Map;

/**
 * Every section reference starts out null, so readers must null-check each section before they use
 * it.
 */
public final class MerchantDefinition {
    public String id;
    public String plane;
    public Identity identity;
    public SpawnRules spawn_rules;
    public Reputation reputation;
    public Rotation rotation;
    public Packs packs;
    public TradePools trade_pools;
    public Services services;
    public Quests quests;
    public Dialogue dialogue;

    public static final class Identity {
        public String faction;
        public String risk_level;
        /**
         * Spawn weight is kept as text, not as a number.
         */
        public String spawn_weight;
    }

    public static final class SpawnRules {
        public Onboarding onboarding;
        public FirstSpawnCopperPhase first_spawn_copper_phase;

        public static final class Onboarding {
            public boolean force_first_faction;
            /**
             * A primitive field, so a delay that is never set reads as 0 minutes.
             */
            public int first_spawn_delay_minutes;
            public String world_flag_key;
        }

        public static final class FirstSpawnCopperPhase {
            public boolean enabled;
            public String currency_item;
            /**
             * Null means no override; the boxed type keeps a missing value apart from an explicit
             * zero.
             */
            public Integer trusted_threshold_override;
        }
    }

    public static final class Reputation {
        public List<String> tiers;
        public int trusted_unlock_target;
        /**
         * Keyed by string; a key that is not in the map yields null from get, not a zero modifier.
         */
        public Map<String, Double> pack_price_modifiers;
    }

    public static final class Rotation {
        public Range visible_trades_target;
        public PerSpawn per_spawn_generation;
        public Caps caps;
        public Map<String, Integer> pool_caps;

        /**
         * Both bounds are primitives that default to 0, and this class does not require min to be
         * at most max.
         */
        public static final class Range {
            public int min;
            public int max;
        }

        public static final class PerSpawn {
            public Range supply_crates;
            public int relics;
            public Range survival_goods;
            public int buy_slots;
            /**
             * May be null when no prestige slot is configured; its enabled and count then have no
             * instance to read.
             */
            public PrestigeBuySlot prestige_buy_slot;

            public static final class PrestigeBuySlot {
                public boolean enabled;
                public String requires_tier;
                public int count;
            }
        }

        public static final class Caps {
            /**
             * Per-pack purchase caps keyed by string; the caps that follow are primitives, so they
             * read 0 when never set.
             */
            public Map<String, Integer> pack_purchases_per_spawn;
            public int prestige_buys_per_spawn;
            public int max_visible_relics;
        }
    }

    public static final class Packs {
        public String base_item;
        public String display_name_format;
        public boolean no_pack_internal_modification;
        /**
         * Availability per tier, keyed by tier name as a string.
         */
        public Map<String, Availability> availability_by_tier;
        public SetPools set_pools;

        public static final class Availability {
            /**
             * Declared as Object, so this class fixes no shape; readers must check the runtime
             * type before they use it.
             */
            public Object set_options;
            /**
             * Boxed, so an absent slot count stays null rather than 0.
             */
            public Integer legacy_slots;
        }

        public static final class SetPools {
            public List<String> innistrad_core;
            public List<String> combat_flavor;
            public List<String> legacy_rotation;
        }
    }

    public static final class TradePools {
        public SurvivalGoods survival_goods;
        public Relics relics;
        public Buying buying;

        public static final class SurvivalGoods {
            /**
             * Entries offered regardless of unlocks, while unlock groups further lists under
             * string keys.
             */
            public List<TradeEntry> always;
            public Map<String, List<TradeEntry>> unlock;
            /**
             * Increments keyed by string, kept separate from the lists they apply to.
             */
            public Map<String, Integer> selection_increments;
        }

        public static final class Relics {
            /**
             * Tier filters map a key to a list of strings, while entries holds the relic trades
             * themselves under string keys.
             */
            public Map<String, List<String>> tier_filters;
            public Map<String, TradeEntry> entries;
        }

        public static final class Buying {
            /**
             * Buying lists are split by tier group, plus an unlock map keyed the same way as the
             * one in survival goods.
             */
            public List<TradeEntry> always;
            public List<TradeEntry> accepted_all_tiers;
            public List<TradeEntry> familiar_unlock;
            public List<TradeEntry> trusted_prestige;
            public Map<String, List<TradeEntry>> unlock;
            public Map<String, Integer> selection_increments;
        }

        /**
         * One trade row shared by many kinds of trade. Nearly every field is boxed or a reference,
         * so an entry sets only what it uses and leaves the rest null.
         */
        public static final class TradeEntry {
            public String trade_id;
            public String pool;
            public Boolean always;
            public String type;
            public String item;
            public String tag;
            public String display_name;
            public Integer count;
            /**
             * The count, min_count and max_count trio has the same shape as the fields of
             * CountSpec.
             */
            public Integer min_count;
            public Integer max_count;
            public Integer min_uses;
            /**
             * Up to three price stacks and one payout stack, each with its own count rules; any of
             * them may be null.
             */
            public ItemStackSpec price;
            public ItemStackSpec price_b;
            public ItemStackSpec price_c;
            public ItemStackSpec pays;
            public Integer max_uses;
            public Integer rep;
            public String note;
            public String requires_tier;
            /**
             * Held as a Double fraction field, left null when no durability floor applies.
             */
            public Double min_durability_pct;
            public String enchantment;
            public Integer enchantment_level;
            /**
             * Level bounds are nullable and sit beside a per-extra-level emerald cost, also
             * nullable.
             */
            public Integer min_level;
            public Integer max_level;
            public Double emerald_cost_per_extra_level;
            public String potion;
            public String instrument;
            public String painting_variant;
            public Integer ominous_bottle_amplifier;
            public Integer firework_flight_duration;
        }
    }

    public static final class Services {
        public FieldPreparation field_preparation;
        public EnchantmentExtraction enchantment_extraction;
        public ServicePayment holy_water;
        public ServicePayment staff_attunement_sanctify_area;
        public ServicePayment item_repair;
        public ServicePayment biome_change;
        public ServicePayment vampire_blood;
        public ServicePayment area_recon;
        public ServicePayment pathfinding_route;
        public ServicePayment extended_route;
        public ServicePayment master_survey;

        /**
         * Left non-final because EnchantmentExtraction extends it and inherits the three payment
         * fields.
         */
        public static class ServicePayment {
            /**
             * Boxed, so null (unset) differs from false, unlike the primitive flag in
             * FieldPreparation.
             */
            public Boolean enabled;
            public String payment_item;
            public Integer payment_count;
        }

        public static final class EnchantmentExtraction extends ServicePayment {
            public Boolean allow_curse_extraction;
            /**
             * Extra curse options that exist only on the extraction service.
             */
            public String curse_extraction_tier;
        }

        public static final class FieldPreparation {
            /**
             * A primitive field, so an unset value reads as false.
             */
            public boolean enabled;
            public String requires_tier;
            /**
             * Cost amounts keyed by string.
             */
            public Map<String, Integer> cost;
            public int duration_seconds;
            public int cooldown_seconds;
            public List<EffectSpec> effects;
            /**
             * Boxed, so null means no multiplier was given.
             */
            public Double durability_loss_multiplier;

            public static final class EffectSpec {
                public String effect;
                public int amplifier;
            }
        }
    }

    public static final class Quests {
        /**
         * Primitive, so an unset limit reads as 0.
         */
        public int max_visible;
        public Distribution distribution;
        public Map<String, Integer> rep_rewards;
        public Categories categories;
        public Safeguards safeguards;

        public static final class Distribution {
            public AtSpawn at_spawn;
            public Multiplayer multiplayer;
            /**
             * Chance fields are boxed Doubles, so null means unset rather than 0.
             */
            public Double readiness_trial_replace_chance;
            public boolean no_duplicates_per_spawn;

            public static final class AtSpawn {
                /**
                 * Slots per category at spawn; each primitive defaults to 0.
                 */
                public int preparation;
                public int combat;
                public int flex;
            }

            public static final class Multiplayer {
                public boolean enabled;
                public Double replace_flex_chance;
                public String category;
            }
        }

        public static final class Categories {
            public List<QuestSpec> preparation;
            public List<QuestSpec> combat;
            public List<QuestSpec> cooperation;
            public List<QuestSpec> readiness_trial;
        }

        public static final class QuestSpec {
            public String quest_id;
            public String category;
            public String type;
            public String item;
            public String tag;
            public String entity;
            public Integer count;
            /**
             * A list of counts kept beside the single count; both may be present or null.
             */
            public List<Integer> counts;
            public Boolean consume_items_on_turnin;
            /**
             * Limits and durations can be given in ticks or in seconds, as four separate nullable
             * fields.
             */
            public Integer time_limit_ticks;
            public Integer duration_ticks;
            public Integer time_limit_seconds;
            public Integer duration_seconds;
            public Boolean no_sleep;
            public Boolean overworld_only;
            public Integer radius;
            public String min_material;
            public Double min_durability_pct;
            public Boolean must_be_equipped;
            /**
             * Requirements list items or tags with a primitive count that defaults to 0.
             */
            public List<Requirement> requirements;
            public String token_item;
            public String nbt_owner_key;
            public String requires_tier;
            public String tier_limit;
            /**
             * The reward uses the same count, min_count and max_count trio as CountSpec.
             */
            public Reward currency_reward;

            public static final class Requirement {
                public String item;
                public String tag;
                public int count;
            }

            public static final class Reward {
                public String item;
                public Integer count;
                public Integer min_count;
                public Integer max_count;
            }
        }

        /**
         * Every safeguard is a primitive boolean, so a flag that is never set reads as false.
         */
        public static final class Safeguards {
            public boolean consume_items_on_turnin;
            public boolean kill_counters_reset_on_accept;
            public boolean survive_night_fails_on_sleep;
            public boolean survive_night_fails_on_death;
        }
    }

    public static final class Dialogue {
        /**
         * Each dialogue map lists lines under string keys, separately for spawn, trade and leave.
         */
        public Map<String, List<String>> spawn;
        public Map<String, List<String>> trade;
        public Map<String, List<String>> leave;
    }
}

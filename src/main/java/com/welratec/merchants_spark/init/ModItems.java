/*
 * Registers every item of the mod under the merchants_spark namespace when init is called, and
 * stores each result in a public static field that other code reads afterwards. Each item's
 * settings start from itemSettings, which binds the registry key. Helpers for drinks, potions,
 * daggers and spawn eggs then add to those settings before the item object is built and handed to
 * register. Merchant spawn eggs come from a fixed spec table; each is registered in a loop with a
 * dispenser behavior, and the set is then published as an unmodifiable list and an id-keyed map.
 * Until init runs, every item field is null and the spawn egg accessors return an empty list or
 * null; init also reads values from ModEntities, ModEffects, ModBannerPatterns and ModBlocks, so
 * those must already be set.
 */
package com.welratec.merchants_spark.init;

import com.welratec.merchants_spark.item.AncientSpellScrollItem;
import com.welratec.merchants_spark.item.AncientStoryBookItem;
import com.welratec.merchants_spark.item.AncientStoryPageItem;
import com.welratec.merchants_spark.item.AncientTextItem;
import com.welratec.merchants_spark.item.BiomeBottleItem;
import com.welratec.merchants_spark.item.BlessingOfMoonSpiritItem;
import com.welratec.merchants_spark.item.BookBagItem;
import com.welratec.merchants_spark.item.ChalkItem;
import com.welratec.merchants_spark.item.ChestKeyItem;
import com.welratec.merchants_spark.item.ChestLockItem;
import com.welratec.merchants_spark.item.CurseRemovalPotionItem;
import com.welratec.merchants_spark.item.CurseRemovalSplashPotionItem;
import com.welratec.merchants_spark.item.DaggerItem;
import com.welratec.merchants_spark.item.DecayedWaterItem;
import com.welratec.merchants_spark.item.DragonScaleItem;
import com.welratec.merchants_spark.item.EmptyBottleItem;
import com.welratec.merchants_spark.item.ExplorerRouteLedgerItem;
import com.welratec.merchants_spark.item.FlagLinkingPaperItem;
import com.welratec.merchants_spark.item.GardenersSolutionPotionItem;
import com.welratec.merchants_spark.item.HolyWaterItem;
import com.welratec.merchants_spark.item.IceMetalItem;
import com.welratec.merchants_spark.item.IslandNectarPotionItem;
import com.welratec.merchants_spark.item.LiquidDispellPotionItem;
import com.welratec.merchants_spark.item.MerchantSpawnEggItem;
import com.welratec.merchants_spark.item.MoonBlessedWaterItem;
import com.welratec.merchants_spark.item.MultiplayerQuestTokenItem;
import com.welratec.merchants_spark.item.PaintersBagItem;
import com.welratec.merchants_spark.item.PotionBagItem;
import com.welratec.merchants_spark.item.QuestItem;
import com.welratec.merchants_spark.item.RationBagItem;
import com.welratec.merchants_spark.item.RottenMindPotionItem;
import com.welratec.merchants_spark.item.SerpentRootCoreItem;
import com.welratec.merchants_spark.item.SerpentRootScaleItem;
import com.welratec.merchants_spark.item.SherdsBagItem;
import com.welratec.merchants_spark.item.ThopterDeploymentItem;
import com.welratec.merchants_spark.item.TransmogifyPotionItem;
import com.welratec.merchants_spark.item.VampireBloodItem;
import com.welratec.merchants_spark.item.WerewolfFangItem;
import com.welratec.merchants_spark.item.WineBottleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_10128;
import net.minecraft.class_10712;
import net.minecraft.class_11580;
import net.minecraft.class_1293;
import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1814;
import net.minecraft.class_1826;
import net.minecraft.class_1844;
import net.minecraft.class_1847;
import net.minecraft.class_2315;
import net.minecraft.class_2342;
import net.minecraft.class_2347;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_2582;
import net.minecraft.class_2960;
import net.minecraft.class_3730;
import net.minecraft.class_5321;
import net.minecraft.class_5712;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8054;
import net.minecraft.class_9276;
import net.minecraft.class_9334;
import net.minecraft.class_9886;

/**
 * Holds only static state; the private constructor keeps it from being instantiated.
 */
public final class ModItems {
    private ModItems() {
    }

    // Armor trim material key provided by the Serpent Root Scale item.
    private static final class_5321<class_8054> SERPENT_ROOT_SCALE_TRIM_MATERIAL = class_5321.method_29179(
            class_7924.field_42083,
            class_2960.method_60655("merchants_spark", "serpent_root_scale")
    );

    /**
     * Public item handles, each null until init assigns it; they are written once there and only
     * read by other classes afterwards.
     */
    public static class_1792 QUEST;
    public static class_1792 MERCHANT_TOKEN;
    public static class_1792 EXPLORER_ROUTE_LEDGER;
    public static class_1792 CHALK;
    public static class_1792 SOL_RING;

    public static class_1792 EMPTY_BOTTLE;
    public static class_1792 BIOME_BOTTLE;
    public static class_1792 FLAG_LINKING_PAPER;
    public static class_1792 MOON_BLESSED_WATER;
    public static class_1792 DECAYED_WATER;
    public static class_1792 WINE_BOTTLE;
    public static class_1792 VAMPIRE_BLOOD;
    public static class_1792 ROTTEN_MIND_POTION;
    public static class_1792 BLESSING_OF_THE_MOON_SPIRIT;
    public static class_1792 GARDENERS_SOLUTION_POTION;
    public static class_1792 GARDENERS_SOLUTION_POTION_II;
    public static class_1792 ISLAND_NECTAR_POTION;
    public static class_1792 LIQUID_DISPELL_POTION;
    public static class_1792 CURSE_REMOVAL_POTION;
    public static class_1792 CURSE_REMOVAL_SPLASH_POTION;
    public static class_1792 TRANSMOGIFY_POTION;

    public static class_1792 HOLY_WATER;
    /**
     * Not registered in this class; init copies it from ModBlocks as its very last step.
     */
    public static class_1792 INNISTRAD_STAFF;
    public static class_1792 THOPTER;

    public static class_1792 WEREWOLF_FANG;
    public static class_1792 ICE_METAL;
    public static class_1792 DRAGON_SCALE;
    public static class_1792 SERPENT_ROOT_CORE;
    public static class_1792 SERPENT_ROOT_SCALE;
    public static class_1792 QUANDRIX_CORE;

    public static class_1792 SERPENT_FRACTAL_GUARDIAN_SPAWN_EGG;

    public static class_1792 WARDEN_HEART;
    public static class_1792 INFECT_CURE;

    public static class_1792 WOODEN_DAGGER;
    public static class_1792 STONE_DAGGER;
    public static class_1792 COPPER_DAGGER;

    public static class_1792 IRON_DAGGER;
    public static class_1792 DIAMOND_DAGGER;
    public static class_1792 NETHERITE_DAGGER;
    public static class_1792 RATION_BAG;
    public static class_1792 PAINTERS_BAG;
    public static class_1792 SHERDS_BAG;
    public static class_1792 BOOK_BAG;
    public static class_1792 ANCIENT_TEXT;
    public static class_1792 ANCIENT_SPELL_SCROLL;
    public static class_1792 ANCIENT_STORY_PAGE;
    public static class_1792 ANCIENT_STORY_BOOK;
    public static class_1792 SMALL_POTION_BAG;
    public static class_1792 LARGE_POTION_BAG;
    public static class_1792 WRENCH;
    public static class_1792 LOCK;
    public static class_1792 KEY;

    public static class_1792 LOREHOLD_BANNER_PATTERN;
    public static class_1792 PRISMARI_BANNER_PATTERN;
    public static class_1792 QUANDRIX_BANNER_PATTERN;
    public static class_1792 SILVERQUILL_BANNER_PATTERN;
    public static class_1792 WITHERBLOOM_BANNER_PATTERN;

    // Merchant spawn eggs in registration order.
    private static List<class_1792> MERCHANT_SPAWN_EGGS = List.of();
    // Merchant spawn eggs keyed by normalized merchant id.
    private static Map<String, class_1792> MERCHANT_SPAWN_EGGS_BY_MERCHANT = Map.of();

    /**
     * Fifteen entries, each giving the egg's registry path, the plane id and the merchant id.
     * registerMerchantSpawnEggs walks them in this order, so it is also the order returned by
     * getMerchantSpawnEggs. Every merchant id here stays distinct after normalization, so no entry
     * overwrites another in the lookup map.
     */
    private static final List<MerchantSpawnEggSpec> MERCHANT_SPAWN_EGG_SPECS = List.of(
            new MerchantSpawnEggSpec("innistrad_cleric_spawn_egg", "innistrad", "innistrad:cleric"),
            new MerchantSpawnEggSpec("innistrad_hunter_spawn_egg", "innistrad", "innistrad:hunter"),
            new MerchantSpawnEggSpec("innistrad_vampire_spawn_egg", "innistrad", "innistrad:vampire"),
            new MerchantSpawnEggSpec("innistrad_werewolf_spawn_egg", "innistrad", "innistrad:werewolf"),
            new MerchantSpawnEggSpec("kaladesh_aether_engineer_spawn_egg", "kaladesh", "kaladesh:aether_engineer"),
            new MerchantSpawnEggSpec("kaladesh_artificer_spawn_egg", "kaladesh", "kaladesh:artificer"),
            new MerchantSpawnEggSpec("kaladesh_inventor_spawn_egg", "kaladesh", "kaladesh:inventor"),
            new MerchantSpawnEggSpec("strixhaven_lorehold_spawn_egg", "strixhaven", "strixhaven:lorehold"),
            new MerchantSpawnEggSpec("strixhaven_prismari_spawn_egg", "strixhaven", "strixhaven:prismari"),
            new MerchantSpawnEggSpec("strixhaven_quandrix_spawn_egg", "strixhaven", "strixhaven:quandrix"),
            new MerchantSpawnEggSpec("strixhaven_silverquill_spawn_egg", "strixhaven", "strixhaven:silverquill"),
            new MerchantSpawnEggSpec("strixhaven_witherbloom_spawn_egg", "strixhaven", "strixhaven:witherbloom"),
            new MerchantSpawnEggSpec("zendikar_delver_spawn_egg", "zendikar", "zendikar:delver"),
            new MerchantSpawnEggSpec("zendikar_explorer_spawn_egg", "zendikar", "zendikar:explorer"),
            new MerchantSpawnEggSpec("zendikar_shaper_spawn_egg", "zendikar", "zendikar:shaper")
    );

    /**
     * Registers all items in one pass. For each item, the id string passed to the settings helper
     * and the one passed to register are the same, and they must stay identical. Spawn egg entries
     * need ModEntities values, and the banner pattern items need ModBannerPatterns keys, at the
     * moment this runs.
     */
    public static void init() {
        QUEST = register("quest", new QuestItem(itemSettings("quest").method_7889(1)));
        MERCHANT_TOKEN = register("merchant_token", new MultiplayerQuestTokenItem(itemSettings("merchant_token").method_7889(1).method_7894(class_1814.field_8907)));
        EXPLORER_ROUTE_LEDGER = register("explorer_route_ledger", new ExplorerRouteLedgerItem(itemSettings("explorer_route_ledger").method_7889(1)));
        // Unlike its neighbours, chalk is configured through method_7895 with 64 rather than
        // through method_7889. The wrench further down is the only other item using method_7895,
        // with 128.
        CHALK = register("chalk", new ChalkItem(itemSettings("chalk").method_7895(64)));
        // Plain class_1792 instances like this one, and quandrix_core, warden_heart, infect_cure
        // and wrench, have no item class of their own; everything about them comes from their
        // settings.
        SOL_RING = register("sol_ring", new class_1792(itemSettings("sol_ring").method_7889(1).method_7894(class_1814.field_8903)));
        EMPTY_BOTTLE = register("empty_bottle", new EmptyBottleItem(itemSettings("empty_bottle").method_7889(1)));
        BIOME_BOTTLE = register("biome_bottle", new BiomeBottleItem(itemSettings("biome_bottle").method_7889(1)));
        FLAG_LINKING_PAPER = register("flag_linking_paper", new FlagLinkingPaperItem(itemSettings("flag_linking_paper").method_7889(1)));

        // Drinks start from drinkSettings, which sets a stack size of one and adds the drink
        // consumable and the class_1802.field_8469 remainder.
        MOON_BLESSED_WATER = register("moon_blessed_water", new MoonBlessedWaterItem(drinkSettings("moon_blessed_water")));
        // Decayed water alone combines drinkSettings with a fixed potion, class_1847.field_8991,
        // instead of a custom color. It then adds the same field_56400 setting that
        // customPotionSettings applies.
        DECAYED_WATER = register("decayed_water", new DecayedWaterItem(drinkSettings("decayed_water")
                .method_57349(class_9334.field_49651, new class_1844(class_1847.field_8991))
                .method_57349(class_9334.field_56400, class_10712.field_56318.method_67215(class_9334.field_49651, true))));
        WINE_BOTTLE = register("wine_bottle", new WineBottleItem(drinkSettings("wine_bottle")));
        VAMPIRE_BLOOD = register("vampire_blood", new VampireBloodItem(itemSettings("vampire_blood").method_7889(16).method_7894(class_1814.field_8903)));
        // The hex argument is the color stored in the class_1844 contents; curse removal uses
        // 0x7B4FA8 for both its drinkable and splash forms, so the two share a color.
        ROTTEN_MIND_POTION = register("rotten_mind_potion", new RottenMindPotionItem(customPotionSettings("rotten_mind_potion", 0x5E7A3B)));
        BLESSING_OF_THE_MOON_SPIRIT = register("blessing_of_the_moon_spirit", new BlessingOfMoonSpiritItem(customPotionSettings("blessing_of_the_moon_spirit", 0xD6F0FF)));
        // Both gardener's solution versions use GardenersSolutionPotionItem and differ only in id,
        // color and the third class_1293 argument: 0 here, 1 in the second version. These are the
        // only potion contents in this file that carry effects.
        GARDENERS_SOLUTION_POTION = register("gardeners_solution_potion", new GardenersSolutionPotionItem(lingeringPotionSettings("gardeners_solution_potion", 0xD48733, new class_1293(ModEffects.GROWTH, 1200, 0, false, true, false))));
        GARDENERS_SOLUTION_POTION_II = register("gardeners_solution_potion_ii", new GardenersSolutionPotionItem(lingeringPotionSettings("gardeners_solution_potion_ii", 0xE5A24A, new class_1293(ModEffects.GROWTH, 1200, 1, false, true, false))));
        ISLAND_NECTAR_POTION = register("island_nectar_potion", new IslandNectarPotionItem(customPotionSettings("island_nectar_potion", 0xF3B8C7)));
        // Splash potions are built from itemSettings rather than drinkSettings, so they get no
        // drink consumable and no bottle remainder.
        LIQUID_DISPELL_POTION = register("liquid_dispell_potion", new LiquidDispellPotionItem(splashPotionSettings("liquid_dispell_potion", 0xE63A36)));
        CURSE_REMOVAL_POTION = register("curse_removal_potion", new CurseRemovalPotionItem(hiddenCustomPotionSettings("curse_removal_potion", 0x7B4FA8)));
        CURSE_REMOVAL_SPLASH_POTION = register("curse_removal_splash_potion", new CurseRemovalSplashPotionItem(splashPotionSettings("curse_removal_splash_potion", 0x7B4FA8)));
        TRANSMOGIFY_POTION = register("transmogify_potion", new TransmogifyPotionItem(splashPotionSettings("transmogify_potion", 0x3B163F)));

        HOLY_WATER = register("holy_water", new HolyWaterItem(customPotionSettings("holy_water", 0xFFF7B8)));
        THOPTER = register("thopter", new ThopterDeploymentItem(itemSettings("thopter").method_7889(1).method_7894(class_1814.field_8907)));

        WEREWOLF_FANG = register("werewolf_fang", new WerewolfFangItem(itemSettings("werewolf_fang").method_7889(16).method_7894(class_1814.field_8903)));
        ICE_METAL = register("ice_metal", new IceMetalItem(itemSettings("ice_metal").method_7889(16).method_7894(class_1814.field_8903)));
        DRAGON_SCALE = register("dragon_scale", new DragonScaleItem(itemSettings("dragon_scale").method_7889(16).method_7894(class_1814.field_8904)));
        SERPENT_ROOT_CORE = register("serpent_root_core", new SerpentRootCoreItem(itemSettings("serpent_root_core").method_7889(1).method_7894(class_1814.field_8904)));
        // The trim material key used here is the SERPENT_ROOT_SCALE_TRIM_MATERIAL constant, whose
        // path matches this item's id.
        SERPENT_ROOT_SCALE = register("serpent_root_scale", new SerpentRootScaleItem(itemSettings("serpent_root_scale")
                .method_7889(16)
                .method_7894(class_1814.field_8903)
                // Lets the scale be used as an armor trim material.
                .method_67189(SERPENT_ROOT_SCALE_TRIM_MATERIAL)));
        QUANDRIX_CORE = register("quandrix_core", new class_1792(itemSettings("quandrix_core").method_7889(16).method_7894(class_1814.field_8904)));

        // The guardian egg is a plain class_1826 whose entity data names
        // ModEntities.SERPENT_FRACTAL_GUARDIAN with an empty tag, so ModEntities must have set
        // that field before init runs.
        SERPENT_FRACTAL_GUARDIAN_SPAWN_EGG = register(
                "serpent_fractal_guardian_spawn_egg",
                new class_1826(spawnEggSettings("serpent_fractal_guardian_spawn_egg", ModEntities.SERPENT_FRACTAL_GUARDIAN))
        );
        // Dispensers get a custom behavior for this egg; the merchant eggs receive the same
        // behavior inside registerMerchantSpawnEggs.
        registerSpawnEggDispenserBehavior(SERPENT_FRACTAL_GUARDIAN_SPAWN_EGG);

        WARDEN_HEART = register("warden_heart", new class_1792(itemSettings("warden_heart").method_7889(16).method_7894(class_1814.field_8903)));
        INFECT_CURE = register("infect_cure", new class_1792(itemSettings("infect_cure")));

        // The float after the settings is passed to DaggerItem and rises with the material, from
        // 2.0 for wood to 4.5 for netherite. Every dagger shares the 0.0F and -1.2F values fixed
        // in daggerSettings.
        WOODEN_DAGGER = register("wooden_dagger", new DaggerItem(daggerSettings("wooden_dagger", class_9886.field_52585), 2.0F));
        STONE_DAGGER = register("stone_dagger", new DaggerItem(daggerSettings("stone_dagger", class_9886.field_52586), 2.5F));
        COPPER_DAGGER = register("copper_dagger", new DaggerItem(daggerSettings("copper_dagger", class_9886.field_61350), 2.75F));
        IRON_DAGGER = register("iron_dagger", new DaggerItem(daggerSettings("iron_dagger", class_9886.field_52587), 3.0F));
        DIAMOND_DAGGER = register("diamond_dagger", new DaggerItem(daggerSettings("diamond_dagger", class_9886.field_52588), 4.0F));
        // Only the netherite dagger adds method_24359 to its settings.
        NETHERITE_DAGGER = register("netherite_dagger", new DaggerItem(daggerSettings("netherite_dagger", class_9886.field_52590).method_24359(), 4.5F));

        // The four bags each start with the empty class_9276.field_49289 value under field_49650.
        // They differ only in id and item class.
        RATION_BAG = register(
                "ration_bag",
                new RationBagItem(itemSettings("ration_bag")
                        .method_7889(1)
                        .method_7894(class_1814.field_8907)
                        .method_57349(class_9334.field_49650, class_9276.field_49289))
        );

        PAINTERS_BAG = register(
                "painters_bag",
                new PaintersBagItem(itemSettings("painters_bag")
                        .method_7889(1)
                        .method_7894(class_1814.field_8907)
                        .method_57349(class_9334.field_49650, class_9276.field_49289))
        );

        SHERDS_BAG = register(
                "sherds_bag",
                new SherdsBagItem(itemSettings("sherds_bag")
                        .method_7889(1)
                        .method_7894(class_1814.field_8907)
                        .method_57349(class_9334.field_49650, class_9276.field_49289))
        );

        BOOK_BAG = register(
                "book_bag",
                new BookBagItem(itemSettings("book_bag")
                        .method_7889(1)
                        .method_7894(class_1814.field_8907)
                        .method_57349(class_9334.field_49650, class_9276.field_49289))
        );

        ANCIENT_TEXT = register(
                "ancient_text",
                new AncientTextItem(itemSettings("ancient_text")
                        .method_7889(16)
                        .method_7894(class_1814.field_8907))
        );

        ANCIENT_SPELL_SCROLL = register(
                "ancient_spell_scroll",
                new AncientSpellScrollItem(itemSettings("ancient_spell_scroll")
                        .method_7889(1)
                        .method_7894(class_1814.field_8903))
        );

        ANCIENT_STORY_PAGE = register(
                "ancient_story_page",
                new AncientStoryPageItem(itemSettings("ancient_story_page")
                        .method_7889(1)
                        .method_7894(class_1814.field_8907))
        );

        ANCIENT_STORY_BOOK = register(
                "ancient_story_book",
                new AncientStoryBookItem(itemSettings("ancient_story_book")
                        .method_7889(1)
                        .method_7894(class_1814.field_8907))
        );

        // The two potion bags share PotionBagItem. They differ in id, rarity constant, the integer
        // passed (8 here, 24 for the large bag) and the tooltip translation key.
        SMALL_POTION_BAG = register(
                "small_potion_bag",
                new PotionBagItem(itemSettings("small_potion_bag")
                        .method_7889(1)
                        .method_7894(class_1814.field_8907)
                        .method_57349(class_9334.field_49650, class_9276.field_49289),
                        8,
                        "tooltip.merchants_spark.small_potion_bag")
        );

        LARGE_POTION_BAG = register(
                "large_potion_bag",
                new PotionBagItem(itemSettings("large_potion_bag")
                        .method_7889(1)
                        .method_7894(class_1814.field_8903)
                        .method_57349(class_9334.field_49650, class_9276.field_49289),
                        24,
                        "tooltip.merchants_spark.large_potion_bag")
        );
        WRENCH = register("wrench", new class_1792(itemSettings("wrench").method_7889(1).method_7895(128)));
        LOCK = register("lock", new ChestLockItem(itemSettings("lock")));
        KEY = register("key", new ChestKeyItem(itemSettings("key").method_7889(16)));

        // Each pattern item is registered through a helper that derives a tag from the pattern
        // key's path; see registerBannerPatternItem.
        LOREHOLD_BANNER_PATTERN = registerBannerPatternItem("lorehold_banner_pattern", ModBannerPatterns.LOREHOLD);
        PRISMARI_BANNER_PATTERN = registerBannerPatternItem("prismari_banner_pattern", ModBannerPatterns.PRISMARI);
        QUANDRIX_BANNER_PATTERN = registerBannerPatternItem("quandrix_banner_pattern", ModBannerPatterns.QUANDRIX);
        SILVERQUILL_BANNER_PATTERN = registerBannerPatternItem("silverquill_banner_pattern", ModBannerPatterns.SILVERQUILL);
        WITHERBLOOM_BANNER_PATTERN = registerBannerPatternItem("witherbloom_banner_pattern", ModBannerPatterns.WITHERBLOOM);

        // Merchant eggs are registered after every other item defined here, so their registry
        // entries follow the fixed items.
        registerMerchantSpawnEggs();

        // This copies a reference rather than registering anything; if ModBlocks has not set
        // INNISTRAD_STAFF_ITEM before init, this field stays null.
        INNISTRAD_STAFF = ModBlocks.INNISTRAD_STAFF_ITEM;
    }

    /**
     * Returns the unmodifiable list built by registerMerchantSpawnEggs, in spec order. Before init
     * it is the empty List.of() the field was declared with.
     */
    public static List<class_1792> getMerchantSpawnEggs() {
        return MERCHANT_SPAWN_EGGS;
    }

    /**
     * The id is normalized the same way as the map keys, so "Innistrad:Cleric " finds the egg
     * registered for "innistrad:cleric". Unknown ids, and any id before init, give null; a null id
     * becomes "" and also gives null.
     */
    public static class_1792 getMerchantSpawnEgg(String merchantId) {
        return MERCHANT_SPAWN_EGGS_BY_MERCHANT.get(normalizeMerchantId(merchantId));
    }

    /**
     * Builds fresh settings on each call. Every helper below starts here, so every item gets a key
     * in the merchants_spark namespace derived from its id.
     */
    private static class_1792.class_1793 itemSettings(String id) {
        class_2960 identifier = class_2960.method_60655("merchants_spark", id);
        // Item settings carry the registry key before the item is constructed.
        class_5321<class_1792> key = class_5321.method_29179(class_7924.field_41197, identifier);
        // The key must name the same identifier that is later passed to register. That holds
        // because both are built from the same id string and namespace.
        return new class_1792.class_1793().method_63686(key);
    }

    /**
     * Shared by the custom potions and by decayed water: one per stack, consumed as a drink,
     * leaving class_1802.field_8469 behind.
     */
    private static class_1792.class_1793 drinkSettings(String id) {
        return itemSettings(id)
                .method_7889(1)
                .method_57349(class_9334.field_53964, class_10128.field_53780)
                .method_62834(class_1802.field_8469);
    }

    /**
     * Stack size one, plus the material with fixed 0.0F and -1.2F values; per-dagger damage is
     * passed separately to DaggerItem.
     */
    private static class_1792.class_1793 daggerSettings(String id, class_9886 material) {
        return itemSettings(id)
                .method_7889(1)
                .method_66333(material, 0.0F, -1.2F);
    }

    /**
     * Stores potion contents with only a custom color and no potion or effects. It then adds the
     * class_10712.field_56318 value with field_49651 flagged true under field_56400.
     */
    private static class_1792.class_1793 customPotionSettings(String id, int color) {
        return drinkSettings(id)
                .method_57349(class_9334.field_49651, new class_1844(Optional.empty(), Optional.of(color), List.of(), Optional.empty()))
                .method_57349(class_9334.field_56400, class_10712.field_56318.method_67215(class_9334.field_49651, true));
    }

    private static class_1792.class_1793 hiddenCustomPotionSettings(String id, int color) {
        return customPotionSettings(id, color)
                .method_57349(class_9334.field_56400, class_10712.field_56318.method_67215(class_9334.field_49651, true));
    }

    /**
     * Unlike the other potion helpers, this one puts the given effects into the contents and does
     * not set field_56400. List.of copies the varargs array into an immutable list and rejects
     * null effects.
     */
    private static class_1792.class_1793 lingeringPotionSettings(String id, int color, class_1293... effects) {
        return itemSettings(id)
                .method_7889(1)
                .method_57349(class_9334.field_49651, new class_1844(Optional.empty(), Optional.of(color), List.of(effects), Optional.empty()));
    }

    /**
     * Same components as customPotionSettings, minus the drink consumable and remainder, because
     * it starts from itemSettings.
     */
    private static class_1792.class_1793 splashPotionSettings(String id, int color) {
        return itemSettings(id)
                .method_7889(1)
                .method_57349(class_9334.field_49651, new class_1844(Optional.empty(), Optional.of(color), List.of(), Optional.empty()))
                .method_57349(class_9334.field_56400, class_10712.field_56318.method_67215(class_9334.field_49651, true));
    }

    /**
     * Registers under merchants_spark:<id> in class_7923.field_41178 and returns the item the
     * registry call gives back, which init stores in the matching field.
     */
    private static class_1792 register(String id, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("merchants_spark", id), item);
    }

    /**
     * Collects into local collections first and publishes copies only at the end, so neither
     * static collection is ever seen half filled.
     */
    private static void registerMerchantSpawnEggs() {
        List<class_1792> items = new ArrayList<>();
        Map<String, class_1792> byMerchant = new HashMap<>();

        // Each spec yields one registration; the egg's entity data, the item constructor and the
        // map key all use the same plane and merchant ids.
        for (MerchantSpawnEggSpec spec : MERCHANT_SPAWN_EGG_SPECS) {
            class_1792 item = register(spec.itemId(), new MerchantSpawnEggItem(
                    merchantSpawnEggSettings(spec.itemId(), spec.planeId(), spec.merchantId()),
                    spec.planeId(),
                    spec.merchantId()
            ));
            // Delegates to the shared spawn egg dispenser behavior.
            registerMerchantSpawnEggDispenserBehavior(item);
            items.add(item);
            // Keys are normalized so lookups ignore case and surrounding whitespace. A repeated
            // merchant id would keep the later egg in the map, while both eggs would stay in the
            // list.
            byMerchant.put(normalizeMerchantId(spec.merchantId()), item);
        }

        // List.copyOf and Map.copyOf give unmodifiable collections, so callers of the accessors
        // cannot change the registered set.
        MERCHANT_SPAWN_EGGS = List.copyOf(items);
        MERCHANT_SPAWN_EGGS_BY_MERCHANT = Map.copyOf(byMerchant);
    }

    /**
     * Builds the entity data written into each merchant egg. The entity type comes from
     * ModEntities.getMerchantEntityType for the merchant id, and the tag marks the merchant
     * persistent through two separate keys.
     */
    private static class_1792.class_1793 merchantSpawnEggSettings(String id, String planeId, String merchantId) {
        class_2487 tag = new class_2487();
        // Entity data carried by the egg: plane and merchant ids plus persistence flags.
        tag.method_10582("ms_plane", planeId);
        tag.method_10582("ms_merchant", merchantId);
        tag.method_10582("ms_scenario_lifecycle", "persistent");
        tag.method_10556("ms_persistent_merchant", true);
        class_11580<class_1299<?>> entityData = class_11580.method_72535(ModEntities.getMerchantEntityType(merchantId), tag);
        return itemSettings(id).method_57349(class_9334.field_49609, entityData);
    }

    /**
     * Uses the same entity-data component as the merchant eggs, but with an empty tag, so the
     * spawned entity gets no extra fields.
     */
    private static class_1792.class_1793 spawnEggSettings(String id, class_1299<?> entityType) {
        return itemSettings(id).method_57349(class_9334.field_49609, class_11580.method_72535(entityType, new class_2487()));
    }

    /**
     * Replaces the dispenser handling for the given item. The anonymous behavior reads the
     * dispenser's facing and spawns the egg's entity in the block in front of it.
     */
    private static void registerSpawnEggDispenserBehavior(class_1792 item) {
        class_2315.method_10009(item, new class_2347() {
            @Override
            protected class_1799 method_10135(class_2342 source, class_1799 stack) {
                // Facing comes from the dispenser's block state property class_2315.field_10918.
                class_2350 direction = source.comp_1969().method_11654(class_2315.field_10918);
                // The cast requires the dispensed item to be a class_1826; the guardian egg is
                // created as one.
                class_1299<?> entityType = ((class_1826) stack.method_7909()).method_8015(stack);
                // With no entity type, the stack is returned unchanged and nothing is spawned.
                if (entityType != null) {
                    // Spawns at the block adjacent in the facing direction, with no player and
                    // class_3730.field_16470 as the reason. The sixth argument is true for every
                    // direction except class_2350.field_11036.
                    entityType.method_5894(
                            source.comp_1967(),
                            stack,
                            null,
                            source.comp_1968().method_10093(direction),
                            class_3730.field_16470,
                            direction != class_2350.field_11036,
                            false
                    );
                    // The spawn call's return value is not checked, so one item is removed
                    // whenever an entity type was found.
                    stack.method_7934(1);
                    // Emits class_5712.field_28738 at the dispenser's own position, not at the
                    // spawn position.
                    source.comp_1967().method_33596(null, class_5712.field_28738, source.comp_1968());
                }

                // The same stack object goes back to the dispenser, one smaller if an entity type
                // was found.
                return stack;
            }
        });
    }

    /**
     * Forwards to registerSpawnEggDispenserBehavior, so merchant eggs and the guardian egg
     * dispense the same way.
     */
    private static void registerMerchantSpawnEggDispenserBehavior(class_1792 item) {
        registerSpawnEggDispenserBehavior(item);
    }

    /**
     * Trims and lowercases with Locale.ROOT so results do not depend on the system locale. Null
     * maps to "" so the lookup map, which rejects null keys, never receives one.
     */
    private static String normalizeMerchantId(String merchantId) {
        return merchantId == null ? "" : merchantId.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Registers a one-per-stack item that carries a banner pattern tag in the merchants_spark
     * namespace. The tag path is "pattern_item/" followed by the pattern key's path; for example,
     * a key with path lorehold gives merchants_spark:pattern_item/lorehold.
     */
    private static class_1792 registerBannerPatternItem(String id, class_5321<class_2582> patternKey) {
        class_6862<class_2582> patternTag = class_6862.method_40092(
                class_7924.field_41252,
                class_2960.method_60655("merchants_spark", "pattern_item/" + patternKey.method_29177().method_12832())
        );
        return register(
                id,
                new class_1792(itemSettings(id)
                        .method_7889(1)
                        .method_57349(class_9334.field_56398, patternTag))
        );
    }

    /**
     * One row of the spec table. itemId is the registry path; planeId and merchantId go into the
     * egg's entity data and item, and merchantId, once normalized, also keys the lookup map.
     */
    private record MerchantSpawnEggSpec(String itemId, String planeId, String merchantId) {
    }
}

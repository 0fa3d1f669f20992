/*
 * Builds and registers the mod's one creative tab under merchants_spark:main and stores it in
 * MAIN, which stays null until init runs. Its entries lambda pushes stacks into output in a fixed
 * sequence: item fields from ModItems, stacks built by helper classes for moon water, moon spirit
 * blessing and liquid dispel, the custom enchantment books, every ancient spell scroll and story
 * item, the merchant spawn eggs, and finally block items from ModBlocks.
 */
package com.welratec.merchants_spark.init;

import com.welratec.merchants_spark.ancient.AncientSpell;
import com.welratec.merchants_spark.ancient.AncientStory;
import com.welratec.merchants_spark.ancient.AncientTextStackData;
import com.welratec.merchants_spark.item.LiquidDispellStackData;
import com.welratec.merchants_spark.item.MoonBlessedWaterStackData;

import java.util.Comparator;

import net.minecraft.class_12131;
import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1889;
import net.minecraft.class_1890;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/** 建立模組自己的頂層 creative tab。 */
public final class ModItemGroups {
    private ModItemGroups() {
    }

    /**
     * Not final because it is assigned in init rather than at class load.
     */
    public static class_1761 MAIN;

    public static void init() {
        class_2960 mainId = class_2960.method_60655("merchants_spark", "main");
        class_5321<class_1761> key = class_5321.method_29179(class_7924.field_44688, mainId);

        // The lambda passed to method_47317 gets params and output; only addCustomEnchantmentBooks
        // uses params, and each output call appends one stack, so the order of the statements
        // below is the order of the entries.
        MAIN = class_2378.method_10230(class_7923.field_44687, mainId, class_1761.method_47307(class_1761.class_7915.field_41049, 0)
                .method_47321(class_2561.method_43471("itemGroup.merchants_spark.main"))
                .method_47320(() -> new class_1799(ModItems.QUEST))
                .method_47317((params, output) -> {
                    // Plain entries pass an item field to method_45421; stacks that carry extra
                    // data go through method_45420 instead.
                    output.method_45421(ModItems.QUEST);
                    output.method_45421(ModItems.MERCHANT_TOKEN);
                    output.method_45421(ModItems.EXPLORER_ROUTE_LEDGER);
                    output.method_45421(ModItems.CHALK);
                    output.method_45421(ModItems.SOL_RING);
                    output.method_45421(ModItems.EMPTY_BOTTLE);
                    output.method_45421(ModItems.BIOME_BOTTLE);
                    output.method_45421(ModItems.FLAG_LINKING_PAPER);
                    // Moon-blessed water is added only as a built stack, made from
                    // class_1799.field_8037 and class_12131.field_63425 through
                    // MoonBlessedWaterStackData rather than from an item field.
                    output.method_45420(MoonBlessedWaterStackData.createMoonBlessedWaterStack(
                            class_1799.field_8037,
                            class_12131.field_63425
                    ));
                    output.method_45421(ModItems.DECAYED_WATER);
                    output.method_45421(ModItems.WINE_BOTTLE);
                    output.method_45421(ModItems.VAMPIRE_BLOOD);
                    output.method_45421(ModItems.ROTTEN_MIND_POTION);
                    // The blessing stack wraps the result of a second call to
                    // createMoonBlessedWaterStack with the same arguments as the entry above, not
                    // the stack already added.
                    output.method_45420(
                            MoonBlessedWaterStackData.createBlessingOfMoonSpiritStack(
                                    MoonBlessedWaterStackData.createMoonBlessedWaterStack(
                                            class_1799.field_8037,
                                            class_12131.field_63425
                                    )
                            )
                    );
                    output.method_45421(ModItems.GARDENERS_SOLUTION_POTION);
                    output.method_45421(ModItems.GARDENERS_SOLUTION_POTION_II);
                    output.method_45421(ModItems.ISLAND_NECTAR_POTION);
                    // Liquid dispel is likewise built through LiquidDispellStackData from
                    // class_1799.field_8037 and the value 1.
                    output.method_45420(
                            LiquidDispellStackData.createPotionStack(
                                    class_1799.field_8037,
                                    1
                            )
                    );
                    output.method_45421(ModItems.CURSE_REMOVAL_POTION);
                    output.method_45421(ModItems.CURSE_REMOVAL_SPLASH_POTION);
                    output.method_45421(ModItems.TRANSMOGIFY_POTION);
                    output.method_45421(ModItems.HOLY_WATER);
                    output.method_45421(ModItems.THOPTER);
                    output.method_45421(ModItems.WEREWOLF_FANG);
                    output.method_45421(ModItems.ICE_METAL);
                    output.method_45421(ModItems.DRAGON_SCALE);
                    output.method_45421(ModItems.SERPENT_ROOT_CORE);
                    output.method_45421(ModItems.SERPENT_ROOT_SCALE);
                    output.method_45421(ModItems.QUANDRIX_CORE);
                    output.method_45421(ModItems.SERPENT_FRACTAL_GUARDIAN_SPAWN_EGG);
                    output.method_45421(ModItems.WARDEN_HEART);
                    output.method_45421(ModItems.INFECT_CURE);
                    output.method_45421(ModItems.WOODEN_DAGGER);
                    output.method_45421(ModItems.STONE_DAGGER);
                    output.method_45421(ModItems.COPPER_DAGGER);
                    output.method_45421(ModItems.IRON_DAGGER);
                    output.method_45421(ModItems.DIAMOND_DAGGER);
                    output.method_45421(ModItems.NETHERITE_DAGGER);
                    // Places every merchants_spark enchantment book between the daggers and the
                    // bags.
                    addCustomEnchantmentBooks(params, output);
                    output.method_45421(ModItems.RATION_BAG);
                    output.method_45421(ModItems.PAINTERS_BAG);
                    output.method_45421(ModItems.SHERDS_BAG);
                    output.method_45421(ModItems.BOOK_BAG);
                    output.method_45421(ModItems.ANCIENT_TEXT);
                    // values() returns constants in declaration order, so there is one scroll per
                    // spell, in the order AncientSpell declares them.
                    for (AncientSpell spell : AncientSpell.values()) {
                        output.method_45420(AncientTextStackData.createSpellScroll(spell));
                    }
                    // Each story adds its page and then its completed book before the next story,
                    // so the output interleaves as page A, book A, page B, book B.
                    for (AncientStory story : AncientStory.values()) {
                        output.method_45420(AncientTextStackData.createStoryPage(story));
                        output.method_45420(AncientTextStackData.createCompletedStoryBook(story));
                    }
                    output.method_45421(ModItems.SMALL_POTION_BAG);
                    output.method_45421(ModItems.LARGE_POTION_BAG);
                    output.method_45421(ModItems.WRENCH);
                    output.method_45421(ModItems.LOCK);
                    output.method_45421(ModItems.KEY);
                    output.method_45421(ModItems.LOREHOLD_BANNER_PATTERN);
                    output.method_45421(ModItems.PRISMARI_BANNER_PATTERN);
                    output.method_45421(ModItems.QUANDRIX_BANNER_PATTERN);
                    output.method_45421(ModItems.SILVERQUILL_BANNER_PATTERN);
                    output.method_45421(ModItems.WITHERBLOOM_BANNER_PATTERN);
                    // Spawn eggs follow whatever order ModItems.getMerchantSpawnEggs yields.
                    ModItems.getMerchantSpawnEggs().forEach(output::method_45421);
                    output.method_45421(ModItems.INNISTRAD_STAFF);
                    output.method_45421(ModBlocks.FLAG_ITEM);
                    output.method_45421(ModBlocks.CHALICE_ITEM);
                    output.method_45421(ModBlocks.CHALICE_BLOOD_ITEM);
                    output.method_45421(ModBlocks.BREAKER_ITEM);
                    output.method_45421(ModBlocks.PLACER_ITEM);
                    output.method_45421(ModBlocks.BEAR_TRAP_ITEM);
                })
                .method_47324());
    }

    /**
     * Reads the enchantment registry from params, so the books depend on the lookup supplied with
     * each call of the entries lambda.
     */
    private static void addCustomEnchantmentBooks(
            class_1761.class_8128 params,
            class_1761.class_7704 output
    ) {
        class_7225.class_7226<class_1887> enchantments = params.comp_1253().method_46762(class_7924.field_41265);
        // Keeps only enchantments whose id namespace is merchants_spark and sorts them by full id
        // string, so book order is lexicographic and independent of registry iteration order; for
        // example, merchants_spark:alpha comes before merchants_spark:beta.
        enchantments.method_42017()
                .filter(enchantment -> "merchants_spark".equals(enchantment.method_40237().method_29177().method_12836()))
                .sorted(Comparator.comparing(enchantment -> enchantment.method_40237().method_29177().toString()))
                .forEach(enchantment -> {
                    // Math.max makes every kept enchantment yield at least one book: a method_8183
                    // value of 3 gives books for levels 1, 2 and 3, while 0 or a negative value
                    // still gives a single level 1 book.
                    int maxLevel = Math.max(1, enchantment.comp_349().method_8183());
                    for (int level = 1; level <= maxLevel; level++) {
                        output.method_45420(class_1890.method_61711(new class_1889(enchantment, level)));
                    }
                });
    }
}

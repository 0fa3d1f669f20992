/*
 * Registers the mod with JEI. It names the data components that tell apart variants of the ancient
 * scroll, page and book items and of one vanilla item. It adds generated stacks for each ancient
 * spell and story, plus a book for every level of this mod's enchantments. It also attaches the
 * mod's name aliases to those stacks for search. Extra ingredients and aliases each build the
 * generated list the same way.
 */
package com.welratec.merchants_spark.compat.jei;

import com.welratec.merchants_spark.ancient.AncientSpell;
import com.welratec.merchants_spark.ancient.AncientStory;
import com.welratec.merchants_spark.ancient.AncientTextStackData;
import com.welratec.merchants_spark.init.ModItems;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IExtraIngredientRegistration;
import mezz.jei.api.registration.IIngredientAliasRegistration;
import mezz.jei.api.registration.IModInfoRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1889;
import net.minecraft.class_1890;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5455;
import net.minecraft.class_7924;
import net.minecraft.class_9334;

@JeiPlugin
public final class MerchantsSparkJeiPlugin implements IModPlugin {
    private static final class_2960 PLUGIN_ID = class_2960.method_60655("merchants_spark", "jei");
    private static final List<String> SEARCH_ALIASES = List.of(
            "merchants_spark",
            "@merchants_spark",
            "Merchant's Spark",
            "Merchants Spark"
    );

    @Override
    public class_2960 getPluginUid() {
        return PLUGIN_ID;
    }

    @Override
    public void registerItemSubtypes(ISubtypeRegistration registration) {
        // Stacks of one item that differ in these components show as separate entries. The story
        // book also keys on a third component.
        registration.registerFromDataComponentTypes(
                ModItems.ANCIENT_SPELL_SCROLL,
                class_9334.field_49628,
                class_9334.field_49631
        );
        registration.registerFromDataComponentTypes(
                ModItems.ANCIENT_STORY_PAGE,
                class_9334.field_49628,
                class_9334.field_49631
        );
        registration.registerFromDataComponentTypes(
                ModItems.ANCIENT_STORY_BOOK,
                class_9334.field_49628,
                class_9334.field_49631,
                class_9334.field_49606
        );
        registration.registerFromDataComponentTypes(
                class_1802.field_8598,
                class_9334.field_49643
        );
    }

    @Override
    public void registerExtraIngredients(IExtraIngredientRegistration registration) {
        registration.addExtraItemStacks(createGeneratedStacks());
    }

    @Override
    public void registerIngredientAliases(IIngredientAliasRegistration registration) {
        // The list is rebuilt here, not cached. Enchantment books appear only if client registries
        // can be reached at the moment of this call.
        for (class_1799 stack : createGeneratedStacks()) {
            for (String alias : SEARCH_ALIASES) {
                registration.addAlias(stack, alias);
            }
        }
    }

    @Override
    public void registerModInfo(IModInfoRegistration registration) {
        registration.addModAliases("merchants_spark", "Merchant's Spark", "Merchants Spark");
    }

    private static List<class_1799> createGeneratedStacks() {
        List<class_1799> stacks = new ArrayList<>();

        for (AncientSpell spell : AncientSpell.values()) {
            stacks.add(AncientTextStackData.createSpellScroll(spell));
        }

        for (AncientStory story : AncientStory.values()) {
            stacks.add(AncientTextStackData.createStoryPage(story));
            stacks.add(AncientTextStackData.createCompletedStoryBook(story));
        }

        addCustomEnchantmentBooks(stacks);
        // List.copyOf rejects null elements, so each create call must return a stack.
        return List.copyOf(stacks);
    }

    private static void addCustomEnchantmentBooks(List<class_1799> stacks) {
        class_310 minecraft = class_310.method_1551();
        // With neither a loaded world nor a connection, there are no registries and no books are
        // added.
        class_5455 registryAccess = clientRegistryAccess(minecraft);
        if (registryAccess == null) {
            return;
        }

        class_2378<class_1887> registry;
        try {
            registry = registryAccess.method_30530(class_7924.field_41265);
        } catch (IllegalStateException ignored) {
            return;
        }

        // Keeps only enchantments in this mod's namespace and sorts them by their full id text, so
        // the order does not depend on registry order.
        registry.method_42017()
                .filter(enchantment -> "merchants_spark".equals(enchantment.method_40237().method_29177().method_12836()))
                .sorted(Comparator.comparing(enchantment -> enchantment.method_40237().method_29177().toString()))
                .forEach(enchantment -> {
                    // Adds one book per level, from 1 to the maximum. At least level 1 is added
                    // even when the maximum is 0 or below, and a maximum of 3 gives three books.
                    int maxLevel = Math.max(1, enchantment.comp_349().method_8183());
                    for (int level = 1; level <= maxLevel; ++level) {
                        stacks.add(class_1890.method_61711(new class_1889(enchantment, level)));
                    }
                });
    }

    private static class_5455 clientRegistryAccess(class_310 minecraft) {
        // Prefers the loaded world's registries and falls back to the connection's.
        if (minecraft.field_1687 != null) {
            return minecraft.field_1687.method_30349();
        }

        if (minecraft.method_1562() != null) {
            return minecraft.method_1562().method_29091();
        }

        return null;
    }
}

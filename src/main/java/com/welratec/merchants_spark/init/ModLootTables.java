/*
 * Hooks Fabric's loot table modification event once and appends extra pools to the tables it is
 * handed. These add a chance-gated dragon scale to one chest table, ancient text to archaeology,
 * structure, library, fishing and mob tables, and ungated drops to two entity tables. The
 * predicate helpers classify the key, and addAncientTextPool builds every ancient text pool so
 * they share one shape, varying only chance and count range. init must be called during setup,
 * before tables load, or no changes apply.
 */
package com.welratec.merchants_spark.init;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.class_1299;
import net.minecraft.class_141;
import net.minecraft.class_219;
import net.minecraft.class_39;
import net.minecraft.class_44;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_55;
import net.minecraft.class_5662;
import net.minecraft.class_77;

public final class ModLootTables {
    /**
     * Chance constants are fractions, so 0.035 reads as 3.5 percent.
     */
    private static final float END_CITY_DRAGON_SCALE_CHANCE = 0.035f;
    /**
     * Count bounds for ender dragon scales; with a lower bound of 0, a kill can yield no scale.
     */
    private static final float ENDER_DRAGON_MIN_SCALES = 0.0f;
    private static final float ENDER_DRAGON_MAX_SCALES = 2.0f;
    private static final float ANCIENT_TEXT_ARCHAEOLOGY_CHANCE = 0.18f;
    /**
     * Used only for the rare archaeology key, which also raises the maximum count to 2.
     */
    private static final float ANCIENT_TEXT_RARE_ARCHAEOLOGY_CHANCE = 0.24f;
    private static final float ANCIENT_TEXT_STRUCTURE_CHANCE = 0.035f;
    private static final float ANCIENT_TEXT_LIBRARY_CHANCE = 0.05f;
    private static final float ANCIENT_TEXT_FISHING_CHANCE = 0.03f;
    /**
     * Shared by all fourteen mob entries in the callback, so changing it affects each of them at
     * once.
     */
    private static final float ANCIENT_TEXT_MOB_DROP_CHANCE = 0.006f;

    private ModLootTables() {
    }

    public static void init() {
        // The callback receives one table key at a time. Each check below is independent, so a key
        // matching several checks would receive several pools.
        LootTableEvents.MODIFY.register((key, tableBuilder, source, registries) -> {
            if (class_39.field_274.equals(key)) {
                tableBuilder.method_336(class_55.method_347()
                    .method_352(class_44.method_32448(1.0f))
                    .method_356(class_219.method_932(END_CITY_DRAGON_SCALE_CHANCE))
                    .method_351(class_77.method_411(ModItems.DRAGON_SCALE)));
            }

            // Example: the rare archaeology key gets chance 0.24 and a count of 1 to 2, while
            // other primary keys get 0.18 and exactly 1. The rare key is also in the primary list,
            // so the rare branch is reached only through here.
            if (isPrimaryAncientTextSource(key)) {
                addAncientTextPool(
                    tableBuilder,
                    isRareArchaeology(key) ? ANCIENT_TEXT_RARE_ARCHAEOLOGY_CHANCE : ANCIENT_TEXT_ARCHAEOLOGY_CHANCE,
                    1.0f,
                    isRareArchaeology(key) ? 2.0f : 1.0f
                );
            }

            if (isAncientTextStructureSource(key)) {
                addAncientTextPool(tableBuilder, ANCIENT_TEXT_STRUCTURE_CHANCE, 1.0f, 1.0f);
            }

            if (isAncientTextLibrarySource(key)) {
                addAncientTextPool(tableBuilder, ANCIENT_TEXT_LIBRARY_CHANCE, 1.0f, 1.0f);
            }

            if (class_39.field_854.equals(key)) {
                addAncientTextPool(tableBuilder, ANCIENT_TEXT_FISHING_CHANCE, 1.0f, 1.0f);
            }

            // method_16351 yields an Optional, so an entity type without a table key is skipped,
            // and the equality check keeps this pool off every other table.
            class_1299.field_6116.method_16351().ifPresent(enderDragonLootTable -> {
                if (!enderDragonLootTable.equals(key)) {
                    return;
                }

                // No chance condition here, and the count function sets the amount within 0 to 2,
                // so a kill drops between zero and two scales.
                tableBuilder.method_336(class_55.method_347()
                    .method_352(class_44.method_32448(1.0f))
                    .method_351(class_77.method_411(ModItems.DRAGON_SCALE)
                        .method_438(class_141.method_621(class_5662.method_32462(ENDER_DRAGON_MIN_SCALES, ENDER_DRAGON_MAX_SCALES)))));
            });

            class_1299.field_38095.method_16351().ifPresent(wardenLootTable -> {
                if (!wardenLootTable.equals(key)) {
                    return;
                }

                // Unlike the other pools, this one has no rolls call and no chance condition, so
                // it relies on the builder's defaults.
                tableBuilder.method_336(class_55.method_347()
                    .method_351(class_77.method_411(ModItems.WARDEN_HEART)));
            });

            // Each call compares one entity type's table key with the event key and adds the 0.006
            // ancient text pool on a match; supporting another mob means adding one more line
            // here.
            addAncientTextMobDrop(key, tableBuilder, class_1299.field_6051);
            addAncientTextMobDrop(key, tableBuilder, class_1299.field_6137);
            addAncientTextMobDrop(key, tableBuilder, class_1299.field_6046);
            addAncientTextMobDrop(key, tableBuilder, class_1299.field_6079);
            addAncientTextMobDrop(key, tableBuilder, class_1299.field_6084);
            addAncientTextMobDrop(key, tableBuilder, class_1299.field_6123);
            addAncientTextMobDrop(key, tableBuilder, class_1299.field_6071);
            addAncientTextMobDrop(key, tableBuilder, class_1299.field_6098);
            addAncientTextMobDrop(key, tableBuilder, class_1299.field_6145);
            addAncientTextMobDrop(key, tableBuilder, class_1299.field_6105);
            addAncientTextMobDrop(key, tableBuilder, class_1299.field_6117);
            addAncientTextMobDrop(key, tableBuilder, class_1299.field_6090);
            addAncientTextMobDrop(key, tableBuilder, class_1299.field_6076);
            addAncientTextMobDrop(key, tableBuilder, class_1299.field_47244);
        });
    }

    /**
     * Keys in this group get the archaeology chance; the last key listed is also the one
     * isRareArchaeology accepts.
     */
    private static boolean isPrimaryAncientTextSource(class_5321<class_52> key) {
        return class_39.field_43354.equals(key)
            || class_39.field_43353.equals(key)
            || class_39.field_43357.equals(key)
            || class_39.field_43356.equals(key)
            || class_39.field_44648.equals(key)
            || class_39.field_44649.equals(key);
    }

    private static boolean isRareArchaeology(class_5321<class_52> key) {
        return class_39.field_44649.equals(key);
    }

    private static boolean isAncientTextStructureSource(class_5321<class_52> key) {
        return class_39.field_472.equals(key)
            || class_39.field_38438.equals(key)
            || class_39.field_885.equals(key)
            || class_39.field_803.equals(key)
            || class_39.field_24050.equals(key)
            || class_39.field_665.equals(key)
            || class_39.field_842.equals(key)
            || class_39.field_484.equals(key);
    }

    private static boolean isAncientTextLibrarySource(class_5321<class_52> key) {
        return class_39.field_683.equals(key)
            || class_39.field_16748.equals(key)
            || class_39.field_16752.equals(key)
            || class_39.field_16753.equals(key)
            || class_39.field_16754.equals(key)
            || class_39.field_16749.equals(key);
    }

    /**
     * Looks up the entity's loot table key inside the event, so an entity type whose key is absent
     * adds nothing.
     */
    private static void addAncientTextMobDrop(class_5321<class_52> key, class_52.class_53 tableBuilder, class_1299<?> entityType) {
        entityType.method_16351().ifPresent(lootTable -> {
            if (lootTable.equals(key)) {
                addAncientTextPool(tableBuilder, ANCIENT_TEXT_MOB_DROP_CHANCE, 1.0f, 1.0f);
            }
        });
    }

    /**
     * Builds one roll gated by the given chance, then the count function picks an amount between
     * minCount and maxCount; passing 1 and 1 fixes the drop at a single item.
     */
    private static void addAncientTextPool(class_52.class_53 tableBuilder, float chance, float minCount, float maxCount) {
        tableBuilder.method_336(class_55.method_347()
            .method_352(class_44.method_32448(1.0f))
            .method_356(class_219.method_932(chance))
            .method_351(class_77.method_411(ModItems.ANCIENT_TEXT)
                .method_438(class_141.method_621(class_5662.method_32462(minCount, maxCount)))));
    }
}

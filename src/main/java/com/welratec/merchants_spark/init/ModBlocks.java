/*
 * Registers the mod's blocks and most of their items into static fields that stay null until init
 * runs once. Each block gets its settings from a private helper ending in method_63500 with a
 * block key built from an id. registerBlock then stores the block under merchants_spark:id, and
 * registerBlockItem usually adds a class_1747 under the same id. Other classes, such as
 * ModBlockEntities.init, read these fields and so need init to have run first.
 */
package com.welratec.merchants_spark.init;

import com.welratec.merchants_spark.block.BearTrapBlock;
import com.welratec.merchants_spark.block.BreakerBlock;
import com.welratec.merchants_spark.block.ChaliceBlock;
import com.welratec.merchants_spark.block.ChalkMarkerBlock;
import com.welratec.merchants_spark.block.FlagBlock;
import com.welratec.merchants_spark.block.InnistradStaffBlock;
import com.welratec.merchants_spark.block.PlacerBlock;
import com.welratec.merchants_spark.item.InnistradStaffItem;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1814;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2960;
import net.minecraft.class_3619;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class ModBlocks {
    public static class_2248 FLAG;
    public static class_1792 FLAG_ITEM;
    public static class_2248 CHALICE;
    public static class_1792 CHALICE_ITEM;
    public static class_2248 CHALICE_BLOOD;
    public static class_1792 CHALICE_BLOOD_ITEM;
    public static class_2248 INNISTRAD_STAFF;
    public static class_1792 INNISTRAD_STAFF_ITEM;
    public static class_2248 CHALK_MARKER;
    public static class_2248 BREAKER;
    public static class_1792 BREAKER_ITEM;
    public static class_2248 PLACER;
    public static class_1792 PLACER_ITEM;
    public static class_2248 BEAR_TRAP;
    public static class_1792 BEAR_TRAP_ITEM;
    public static class_2248 CHEST_LOCK_ATTACHMENT;

    private ModBlocks() {
    }

    /**
     * Each block is registered before its item because registerBlockItem takes the block value.
     * The id given to the settings helper and to registerBlock must be the same string, or the key
     * from method_63500 names a different id.
     */
    public static void init() {
        FLAG = registerBlock("flag", new FlagBlock(blockSettings("flag")));
        FLAG_ITEM = registerBlockItem("flag", FLAG);

        CHALICE = registerBlock("chalice", new ChaliceBlock(chaliceSettings("chalice")));
        // Both chalice items pass maxCount 1 instead of the default 64.
        CHALICE_ITEM = registerBlockItem("chalice", CHALICE, 1);

        CHALICE_BLOOD = registerBlock("chalice_blood", new ChaliceBlock(chaliceSettings("chalice_blood")));
        CHALICE_BLOOD_ITEM = registerBlockItem("chalice_blood", CHALICE_BLOOD, 1);

        INNISTRAD_STAFF = registerBlock("innistrad_staff", new InnistradStaffBlock(staffSettings("innistrad_staff")));
        // Built by hand rather than through registerBlockItem so it can be an InnistradStaffItem
        // with method_7894(class_1814.field_8903) added, still with maxCount 1 and the block's id.
        INNISTRAD_STAFF_ITEM = class_2378.method_10230(
                class_7923.field_41178,
                class_2960.method_60655("merchants_spark", "innistrad_staff"),
                new InnistradStaffItem(INNISTRAD_STAFF, blockItemSettings("innistrad_staff", 1).method_7894(class_1814.field_8903))
        );

        // Like CHEST_LOCK_ATTACHMENT, CHALK_MARKER gets no item here.
        CHALK_MARKER = registerBlock("chalk_marker", new ChalkMarkerBlock(chalkMarkerSettings()));

        // BREAKER passes false and PLACER true, so only PLACER gets the extra method_50012 call in
        // machineSettings.
        BREAKER = registerBlock("breaker", new BreakerBlock(machineSettings("breaker", false)));
        BREAKER_ITEM = registerBlockItem("breaker", BREAKER);

        PLACER = registerBlock("placer", new PlacerBlock(machineSettings("placer", true)));
        PLACER_ITEM = registerBlockItem("placer", PLACER);

        BEAR_TRAP = registerBlock("bear_trap", new BearTrapBlock(bearTrapSettings("bear_trap")));
        BEAR_TRAP_ITEM = registerBlockItem("bear_trap", BEAR_TRAP);

        // Registered as a block only, without an item.
        CHEST_LOCK_ATTACHMENT = registerBlock(
                "chest_lock_attachment",
                new class_2248(internalRenderSettings("chest_lock_attachment"))
        );
    }

    /**
     * Used by FLAG; staffSettings builds the identical chain.
     */
    private static class_4970.class_2251 blockSettings(String id) {
        class_2960 identifier = class_2960.method_60655("merchants_spark", id);
        class_5321<class_2248> key = class_5321.method_29179(class_7924.field_41254, identifier);

        return class_4970.class_2251.method_9637()
                .method_31710(class_3620.field_15996)
                .method_9632(1.0F)
                .method_9626(class_2498.field_11547)
                .method_9634()
                .method_22488()
                .method_63500(key);
    }

    /**
     * Same as blockSettings except for the class_3620 and class_2498 constants, and it omits
     * method_9634().
     */
    private static class_4970.class_2251 chaliceSettings(String id) {
        class_2960 identifier = class_2960.method_60655("merchants_spark", id);
        class_5321<class_2248> key = class_5321.method_29179(class_7924.field_41254, identifier);

        return class_4970.class_2251.method_9637()
                .method_31710(class_3620.field_16005)
                .method_9632(1.0F)
                .method_9626(class_2498.field_11533)
                .method_22488()
                .method_63500(key);
    }

    private static class_4970.class_2251 staffSettings(String id) {
        class_2960 identifier = class_2960.method_60655("merchants_spark", id);
        class_5321<class_2248> key = class_5321.method_29179(class_7924.field_41254, identifier);

        return class_4970.class_2251.method_9637()
                .method_31710(class_3620.field_15996)
                .method_9632(1.0F)
                .method_9626(class_2498.field_11547)
                .method_9634()
                .method_22488()
                .method_63500(key);
    }

    /**
     * Fixed to the chalk_marker id; adds method_51371() and method_50012(class_3619.field_15971)
     * to a method_9634 chain with 0.1F.
     */
    private static class_4970.class_2251 chalkMarkerSettings() {
        class_2960 identifier = class_2960.method_60655("merchants_spark", "chalk_marker");
        class_5321<class_2248> key = class_5321.method_29179(class_7924.field_41254, identifier);

        return class_4970.class_2251.method_9637()
                .method_31710(class_3620.field_16008)
                .method_9632(0.1F)
                .method_9626(class_2498.field_11543)
                .method_9634()
                .method_22488()
                .method_51371()
                .method_50012(class_3619.field_15971)
                .method_63500(key);
    }

    /**
     * Unlike the other helpers, the chain calls method_29292() and calls neither method_9634() nor
     * method_22488().
     */
    private static class_4970.class_2251 machineSettings(String id, boolean unpushblock) {
        class_2960 identifier = class_2960.method_60655("merchants_spark", id);
        class_5321<class_2248> key = class_5321.method_29179(class_7924.field_41254, identifier);

        class_4970.class_2251 settings = class_4970.class_2251.method_9637()
                .method_31710(class_3620.field_16005)
                .method_9632(3.5F)
                .method_29292()
                .method_9626(class_2498.field_11533)
                .method_63500(key);

        // method_50012(class_3619.field_15972) is applied to settings only when unpushblock is
        // true; its return value is not kept, and settings is what is returned.
        if (unpushblock) {
            settings.method_50012(class_3619.field_15972);
        }
        return settings;
    }

    /**
     * Combines method_29292() from machineSettings with method_9634(), method_22488() and
     * method_50012(class_3619.field_15971).
     */
    private static class_4970.class_2251 bearTrapSettings(String id) {
        class_2960 identifier = class_2960.method_60655("merchants_spark", id);
        class_5321<class_2248> key = class_5321.method_29179(class_7924.field_41254, identifier);

        return class_4970.class_2251.method_9637()
                .method_31710(class_3620.field_16005)
                .method_9632(2.0F)
                .method_29292()
                .method_9626(class_2498.field_11533)
                .method_9634()
                .method_22488()
                .method_50012(class_3619.field_15971)
                .method_63500(key);
    }

    /**
     * Used only for CHEST_LOCK_ATTACHMENT, and the only chain here that calls method_42327().
     */
    private static class_4970.class_2251 internalRenderSettings(String id) {
        class_2960 identifier = class_2960.method_60655("merchants_spark", id);
        class_5321<class_2248> key = class_5321.method_29179(class_7924.field_41254, identifier);

        return class_4970.class_2251.method_9637()
                .method_31710(class_3620.field_16008)
                .method_9632(0.1F)
                .method_9626(class_2498.field_11533)
                .method_9634()
                .method_42327()
                .method_22488()
                .method_51371()
                .method_50012(class_3619.field_15971)
                .method_63500(key);
    }

    /**
     * Overloads without a count pass 64.
     */
    private static class_1792.class_1793 blockItemSettings(String id) {
        return blockItemSettings(id, 64);
    }

    /**
     * The item key in class_7924.field_41197 uses the same merchants_spark:id as the block, and
     * maxCount goes through method_7889.
     */
    private static class_1792.class_1793 blockItemSettings(String id, int maxCount) {
        class_2960 identifier = class_2960.method_60655("merchants_spark", id);
        class_5321<class_1792> key = class_5321.method_29179(class_7924.field_41197, identifier);

        return new class_1792.class_1793()
                .method_63685()
                .method_7889(maxCount)
                .method_63686(key);
    }

    /**
     * Registers into class_7923.field_41175 and returns the registered value, which init stores in
     * the field.
     */
    private static class_2248 registerBlock(String id, class_2248 block) {
        return class_2378.method_10230(
                class_7923.field_41175,
                class_2960.method_60655("merchants_spark", id),
                block
        );
    }

    private static class_1792 registerBlockItem(String id, class_2248 block) {
        return registerBlockItem(id, block, 64);
    }

    /**
     * Registers a class_1747 for the block in class_7923.field_41178 under the same id, with
     * settings from blockItemSettings(id, maxCount).
     */
    private static class_1792 registerBlockItem(String id, class_2248 block, int maxCount) {
        return class_2378.method_10230(
                class_7923.field_41178,
                class_2960.method_60655("merchants_spark", id),
                new class_1747(block, blockItemSettings(id, maxCount))
        );
    }
}

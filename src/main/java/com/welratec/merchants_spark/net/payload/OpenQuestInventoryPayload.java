/*
 * Empty request payload under the merchants_spark:open_quest_inventory id. It has no fields, so
 * its codec is built from one prebuilt instance rather than from field reads and writes.
 */
package com.welratec.merchants_spark.net.payload;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record OpenQuestInventoryPayload() implements class_8710 {
    public static final class_8710.class_9154<OpenQuestInventoryPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("merchants_spark", "open_quest_inventory"));
    public static final class_9139<class_9129, OpenQuestInventoryPayload> CODEC = class_9139.method_56431(new OpenQuestInventoryPayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}

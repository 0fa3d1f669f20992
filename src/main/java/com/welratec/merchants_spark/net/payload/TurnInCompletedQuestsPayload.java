/*
 * Sends a single boolean, keepCompletedMultiplayerTokens, under the
 * merchants_spark:turn_in_completed_quests id. The codec is built from the boolean codec, the
 * accessor and the constructor, so it reads and writes only that value.
 */
package com.welratec.merchants_spark.net.payload;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record TurnInCompletedQuestsPayload(boolean keepCompletedMultiplayerTokens) implements class_8710 {
    public static final class_8710.class_9154<TurnInCompletedQuestsPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("merchants_spark", "turn_in_completed_quests"));

    public static final class_9139<class_9129, TurnInCompletedQuestsPayload> CODEC = class_9139.method_56434(
            class_9135.field_48547,
            TurnInCompletedQuestsPayload::keepCompletedMultiplayerTokens,
            TurnInCompletedQuestsPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}

/*
 * Reports the client world's game time, or -1 when no client world is loaded.
 */
package com.welratec.merchants_spark.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_638;

@Environment(EnvType.CLIENT)
public final class QuestClientTime {
	private QuestClientTime() {
	}

	public static long currentGameTime() {
		class_638 level = class_310.method_1551().field_1687;
		return level == null ? -1L : level.method_75260();
	}
}

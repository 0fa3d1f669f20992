/*
 * During class initialisation, registers a class_1852.class_1866 built from
 * ModularUpgradeRecipe::new under merchants_spark:modular_upgrade. It loads ModularConfig through
 * init or, on first use, through config.
 */
package com.welratec.merchants_spark.enchant.effect;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1852;
import net.minecraft.class_1865;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class ModularEffectHandler {
    private static boolean initialized;
    private static ModularConfig CONFIG;

    public static final class_1865<ModularUpgradeRecipe> MODULAR_UPGRADE_RECIPE =
            class_2378.method_10230(
                    class_7923.field_41189,
                    class_2960.method_60655("merchants_spark", "modular_upgrade"),
                    new class_1852.class_1866<>(ModularUpgradeRecipe::new)
            );

    private ModularEffectHandler() {
    }

    /**
     * The initialized flag turns repeat calls into no-ops. config() does not set the flag, so
     * calling init after config() loads the file again.
     */
    public static void init() {
        if (initialized) {
            return;
        }
        CONFIG = ModularConfig.load(FabricLoader.getInstance().getConfigDir());
        initialized = true;
    }

    /**
     * Loads lazily when CONFIG is still null, so it works before init has run.
     */
    public static ModularConfig config() {
        if (CONFIG == null) {
            CONFIG = ModularConfig.load(FabricLoader.getInstance().getConfigDir());
        }
        return CONFIG;
    }
}

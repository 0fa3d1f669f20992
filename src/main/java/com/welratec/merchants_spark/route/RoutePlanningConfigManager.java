/*
 * Static holder for the shared config: it holds in-code defaults until init() loads the file, and
 * get() returns that one mutable instance.
 */
package com.welratec.merchants_spark.route;

import net.fabricmc.loader.api.FabricLoader;

public final class RoutePlanningConfigManager {
    private static RoutePlanningConfig config = new RoutePlanningConfig();

    private RoutePlanningConfigManager() {
    }

    public static void init() {
        config = RoutePlanningConfig.load(FabricLoader.getInstance().getConfigDir());
    }

    public static RoutePlanningConfig get() {
        return config;
    }
}

/*
 * Identifies the four merchant screen tabs.
 */
package com.welratec.merchants_spark.ui;

public enum MerchantTabId {
    TRADES,
    QUESTS,
    SERVICES,
    INFO
}

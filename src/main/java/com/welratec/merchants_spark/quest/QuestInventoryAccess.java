package com.welratec.merchants_spark.quest;

/**
 * Implemented on players to expose their dedicated quest inventory,
 * which is kept separate from the player's main inventory.
 */
public interface QuestInventoryAccess {
    /**
     * The player instance must implement this interface, because callers cast the player to it
     * directly.
     */
    PlayerQuestInventory merchantsSpark$getQuestInventory();
}

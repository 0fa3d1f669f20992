/*
 * Player hook storing landfall visit keys; true marks a new visit.
 */
package com.welratec.merchants_spark.enchant.effect;

public interface LandfallChunkAccess {
    boolean merchantsSpark$markLandfallChunkVisited(String chunkKey);
}

/*
 * Minion flag plus owner UUID. FractalShrapnelHandler sets both on the allays it spawns and clears
 * the flag once the owner cannot be found.
 */
package com.welratec.merchants_spark.quandrix;

import java.util.UUID;

public interface FractalSerpentMinionAccess {
	boolean merchantsSpark$isFractalSerpentAllay();

	void merchantsSpark$setFractalSerpentAllay(boolean value);

	UUID merchantsSpark$getFractalSerpentOwner();

	void merchantsSpark$setFractalSerpentOwner(UUID owner);
}

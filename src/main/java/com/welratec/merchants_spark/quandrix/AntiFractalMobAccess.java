/*
 * Read/write boolean anti-fractal flag on whatever type implements this interface.
 */
package com.welratec.merchants_spark.quandrix;

public interface AntiFractalMobAccess {
	boolean merchantsSpark$isAntiFractalMob();

	void merchantsSpark$setAntiFractalMob(boolean value);
}

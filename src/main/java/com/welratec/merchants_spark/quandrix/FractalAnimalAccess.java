/*
 * Boolean fractal flag. FractalShrapnelHandler.markFractal sets it on the vexes and allays it
 * spawns.
 */
package com.welratec.merchants_spark.quandrix;

public interface FractalAnimalAccess {
	boolean merchantsSpark$isFractalAnimal();

	void merchantsSpark$setFractalAnimal(boolean value);
}

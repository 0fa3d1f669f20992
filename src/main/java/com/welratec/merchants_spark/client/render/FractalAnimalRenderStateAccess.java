/*
 * Accessors for the fractal-animal flag and three tint colors, which FractalAnimalOverlayLayer
 * reads for its overlay, flow and glow passes.
 */
package com.welratec.merchants_spark.client.render;

public interface FractalAnimalRenderStateAccess {
    boolean merchantsSpark$isFractalAnimal();

    void merchantsSpark$setFractalAnimal(boolean value);

    int merchantsSpark$getFractalAnimalColor();

    void merchantsSpark$setFractalAnimalColor(int value);

    int merchantsSpark$getFractalAnimalGlowColor();

    void merchantsSpark$setFractalAnimalGlowColor(int value);

    int merchantsSpark$getFractalAnimalFlowColor();

    void merchantsSpark$setFractalAnimalFlowColor(int value);
}

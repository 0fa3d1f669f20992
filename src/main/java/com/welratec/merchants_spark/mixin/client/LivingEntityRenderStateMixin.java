/*
 * Gives each class_10042 render state storage for a fractal animal flag and three packed colours
 * (overlay, glow and flow), reached through FractalAnimalRenderStateAccess. The renderer mixin
 * writes these fields during state extraction.
 */
package com.welratec.merchants_spark.mixin.client;

import com.welratec.merchants_spark.client.render.FractalAnimalRenderStateAccess;

import net.minecraft.class_10042;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(class_10042.class)
public abstract class LivingEntityRenderStateMixin implements FractalAnimalRenderStateAccess {
    @Unique
    private boolean merchantsSpark$fractalAnimal;

    /**
     * These defaults hold only until a setter runs. Colours are refreshed only when the flag is
     * true, so a state without the flag keeps whatever colours it last held.
     */
    @Unique
    private int merchantsSpark$fractalAnimalColor = 0x4038E6CF;

    @Unique
    private int merchantsSpark$fractalAnimalGlowColor = 0x1738E6CF;

    @Unique
    private int merchantsSpark$fractalAnimalFlowColor = 0x23FFFFFF;

    @Override
    public boolean merchantsSpark$isFractalAnimal() {
        return this.merchantsSpark$fractalAnimal;
    }

    @Override
    public void merchantsSpark$setFractalAnimal(boolean fractalAnimal) {
        this.merchantsSpark$fractalAnimal = fractalAnimal;
    }

    @Override
    public int merchantsSpark$getFractalAnimalColor() {
        return this.merchantsSpark$fractalAnimalColor;
    }

    @Override
    public void merchantsSpark$setFractalAnimalColor(int color) {
        this.merchantsSpark$fractalAnimalColor = color;
    }

    @Override
    public int merchantsSpark$getFractalAnimalGlowColor() {
        return this.merchantsSpark$fractalAnimalGlowColor;
    }

    @Override
    public void merchantsSpark$setFractalAnimalGlowColor(int color) {
        this.merchantsSpark$fractalAnimalGlowColor = color;
    }

    @Override
    public int merchantsSpark$getFractalAnimalFlowColor() {
        return this.merchantsSpark$fractalAnimalFlowColor;
    }

    @Override
    public void merchantsSpark$setFractalAnimalFlowColor(int color) {
        this.merchantsSpark$fractalAnimalFlowColor = color;
    }
}

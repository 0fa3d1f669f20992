/*
 * Exposes the class_1355 fields field_6201 and field_6185 of class_1308 as getters, reached by
 * casting a mob to this interface.
 */
package com.welratec.merchants_spark.mixin;

import net.minecraft.class_1308;
import net.minecraft.class_1355;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1308.class)
public interface MobAccessor {
    @Accessor("field_6201")
    class_1355 merchants_spark$getGoalSelector();

    @Accessor("field_6185")
    class_1355 merchants_spark$getTargetSelector();
}

/*
 * Turns a UiRect into the context's clip enable call, with a matching disable call.
 */
package com.welratec.merchants_spark.ui;

import net.minecraft.class_332;

public final class ScissorStack {
    private ScissorStack() {}

    public static void enable(class_332 ctx, UiRect r) {
        ctx.method_44379(r.x(), r.y(), r.x2(), r.y2());
    }

    public static void disable(class_332 ctx) {
        ctx.method_44380();
    }
}

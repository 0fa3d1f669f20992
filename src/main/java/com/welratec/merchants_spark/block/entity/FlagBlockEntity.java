/*
 * Stores a flag's custom name as a plain string, empty by default, and saves it under CustomName.
 * The name is also the only entry in the client update data built by method_16887. getDisplayName
 * shows that name, or the literal "Flag" when it is blank.
 */
package com.welratec.merchants_spark.block.entity;

import com.welratec.merchants_spark.init.ModBlockEntities;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

public class FlagBlockEntity extends class_2586 {
    private static final String KEY_CUSTOM_NAME = "CustomName";

    private String customName = "";

    public FlagBlockEntity(class_2338 pos, class_2680 blockState) {
        super(ModBlockEntities.FLAG, pos, blockState);
    }

    public void setCustomName(class_2561 name) {
        // A null name becomes an empty string; otherwise the text is stored as name.getString().
        this.customName = name == null ? "" : name.getString();
        this.method_5431();
        if (this.field_11863 != null) {
            // Sends the unchanged block state with flag 2, so clients receive the new name.
            this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 2);
        }
    }

    public boolean hasCustomName() {
        // A name of only whitespace counts as no name, so getDisplayName falls back to "Flag".
        return this.customName != null && !this.customName.isBlank();
    }

    public String getCustomNameString() {
        // Never returns null, so saving and the client data always write a string.
        return this.customName == null ? "" : this.customName;
    }

    public class_2561 getDisplayName() {
        if (!this.hasCustomName()) {
            return class_2561.method_43470("Flag");
        }
        return class_2561.method_43470(this.customName);
    }

    @Override
    protected void method_11007(class_11372 output) {
        super.method_11007(output);
        output.method_71469(KEY_CUSTOM_NAME, this.getCustomNameString());
    }

    @Override
    protected void method_11014(class_11368 input) {
        super.method_11014(input);
        // A missing key loads as an empty name.
        this.customName = input.method_71428(KEY_CUSTOM_NAME, "");
    }

    @Nullable
    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registries) {
        // The client update data holds only the name, built by hand rather than from the full
        // saved data.
        class_2487 nbt = new class_2487();
        nbt.method_10582(KEY_CUSTOM_NAME, this.getCustomNameString());
        return nbt;
    }
}

package com.welratec.merchants_spark.item;

import com.welratec.merchants_spark.init.ModSounds;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_3218;
import net.minecraft.class_3419;

/**
 * Block item for the staff. Used on a block it places the staff as usual; used in the air it
 * raises the staff's healing aura around the holder, then cools down.
 */
public class InnistradStaffItem extends class_1747 {
    public InnistradStaffItem(class_2248 block, class_1792.class_1793 properties) {
        super(block, properties);
    }

    /**
     * Reached only for a use in the air; a use on a block goes to the block item's placement
     * instead.
     */
    @Override
    public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // While the staff cools down, a use in the air does nothing.
        if (player.method_7357().method_7904(stack)) {
            return class_1269.field_5814;
        }
        // The client only reports success; the aura, sound and cooldown are applied on the server.
        if (!(level instanceof class_3218 serverLevel)) {
            return class_1269.field_5812;
        }

        InnistradStaffAura.activateAtEntity(serverLevel, player);
        // A null player sends the sound to everyone nearby, the holder included.
        level.method_8396(null, player.method_24515(), ModSounds.CLERIC_STAFF_HEALING_MAGIC, class_3419.field_15248, 1.0F, 1.0F);
        // Set last, once the aura is up; the check at the top reads it on the next use.
        player.method_7357().method_62835(stack, InnistradStaffAura.ITEM_COOLDOWN_TICKS);
        return class_1269.field_52422;
    }
}

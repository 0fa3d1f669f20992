/*
 * Container for the quest inventory: five quest slots backed by the player's quest inventory come
 * first, then 27 main inventory slots and 9 hotbar slots. Two synced integer properties carry the
 * moon blessing flag and phase; each side computes values from the player and stores received
 * values in fields that the screen reads. Shift-click transfer depends on indexes 0 to 4 being the
 * quest slots.
 */
package com.welratec.merchants_spark.ui.quest;

import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.init.ModScreenHandlers;
import com.welratec.merchants_spark.moon.MoonSpiritBlessingAccess;
import com.welratec.merchants_spark.moon.MoonSpiritBlessingHandler;
import com.welratec.merchants_spark.quest.QuestInventoryAccess;

import net.minecraft.class_12131;
import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_3915;

public class QuestInventoryScreenHandler extends class_1703 {

    // ---- Layout constants (must match QuestInventoryScreen texture) ----------
    /** Pixel size of one MC inventory slot. */
    public static final int SLOT  = 18;
    public static final int GUI_W     = 176;   // texture width
    public static final int GUI_H     = 180;   // texture height (166 panel + 14 tab)
    /** Origin of the first quest slot (from texture top-left). */
    public static final int QUEST_X   = 12;
    public static final int QUEST_Y   = 25;
    /** Vanilla player-inventory origin. */
    private static final int INV_X    = 8;
    private static final int INV_Y    = 84;
    /**
     * All five quest slots share this inventory; it is notified when the handler closes.
     */
    private final class_1263 questInventory;

  private boolean merchantsSpark$hasMoonSpiritBlessing;
  private class_12131 merchantsSpark$moonSpiritBlessingPhase;

  public QuestInventoryScreenHandler(int syncId, class_1661 playerInventory) {
    super(ModScreenHandlers.QUEST_INVENTORY, syncId);
    class_1657 player = playerInventory.field_7546;

    // The player must implement QuestInventoryAccess, or the cast throws ClassCastException.
    this.questInventory = ((QuestInventoryAccess) player).merchantsSpark$getQuestInventory();

        // 5 quest slots
        this.method_7621(new QuestSlot(questInventory, 0, QUEST_X, QUEST_Y));
        // Positions are fixed; the second row sits at 25 + 18 + 4 = 47, and slot order sets
        // handler indexes 0 to 4.
        this.method_7621(new QuestSlot(questInventory, 1, 36, QUEST_Y));
        this.method_7621(new QuestSlot(questInventory, 2, 58, QUEST_Y));
        this.method_7621(new QuestSlot(questInventory, 3, 24, QUEST_Y + SLOT*1+4));
        this.method_7621(new QuestSlot(questInventory, 4, 47, QUEST_Y + SLOT*1+4));

    // Synced to the client for the moon blessing status display
    this.method_17362(new class_3915() {
      @Override
      public int method_17407() {
        // Encodes the blessing as 1 or 0.
        return MoonSpiritBlessingHandler.hasBlessing(player) ? 1 : 0;
      }
      @Override
      public void method_17404(int value) {
        merchantsSpark$hasMoonSpiritBlessing = value != 0;
      }
    });

    this.method_17362(new class_3915() {
      @Override
      public int method_17407() {
        class_12131 moonPhase = ((MoonSpiritBlessingAccess) player)
            .merchantsSpark$getMoonSpiritBlessingPhase();
        // Encoded as ordinal + 1 so that 0 means no phase, e.g. ordinal 2 is sent as 3.
        return moonPhase == null ? 0 : moonPhase.ordinal() + 1;
      }

      @Override
      public void method_17404(int value) {
        // Values outside 1 to values().length decode to null; 3 decodes to values()[2].
        merchantsSpark$moonSpiritBlessingPhase = value <= 0 || value > class_12131.values().length
            ? null
            : class_12131.values()[value - 1];
      }
    });

    // Vanilla 27-slot player inventory + hotbar
        this.addPlayerInventory(playerInventory, INV_X, INV_Y);
    }

  public class_1263 getQuestInventory() {
        return questInventory;
    }

  public boolean merchantsSpark$hasMoonSpiritBlessing() {
    return merchantsSpark$hasMoonSpiritBlessing;
  }

  public class_12131 merchantsSpark$getMoonSpiritBlessingPhase() {
    return merchantsSpark$moonSpiritBlessingPhase;
  }

    // ---- Inventory wiring ---------------------------------------------------

    private void addPlayerInventory(class_1661 inv, int x, int y) {
        // Rows at y 84, 102 and 120 hold inventory indexes 9 to 35; index 9 is the top-left cell.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                this.method_7621(new class_1735(inv, col + row * 9 + 9,
                        x + col * SLOT, y + row * SLOT));
        // The hotbar, indexes 0 to 8, sits 58 px below the inventory origin, at y 142.
        for (int col = 0; col < 9; col++)
            this.method_7621(new class_1735(inv, col, x + col * SLOT, y + 58));
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        class_1735 slot = field_7761.get(index);
        // An empty slot moves nothing and returns the empty stack.
        if (!slot.method_7681()) return class_1799.field_8037;
        class_1799 original = slot.method_7677();
        class_1799 copy     = original.method_7972();

        int questSlotCount = 5;
        int playerStart    = questSlotCount;
        int playerEnd      = this.field_7761.size();

        if (index < questSlotCount) {
            // Quest stacks go into the player slots, filled from the end because the reverse flag
            // is true.
            if (!this.method_7616(original, playerStart, playerEnd, true))
                return class_1799.field_8037;
        } else {
            // Only QUEST items are moved into quest slots; anything else stays put.
            if (!original.method_31574(ModItems.QUEST)) return class_1799.field_8037;
            if (!this.method_7616(original, 0, questSlotCount, false))
                return class_1799.field_8037;
        }

        // A drained slot is set to the empty stack; otherwise the slot is told its stack changed.
        if (original.method_7960()) slot.method_53512(class_1799.field_8037);
        else                        slot.method_7668();
        // Returns the stack as it was before the move.
        return copy;
    }

    @Override
    public void method_7595(class_1657 player) {
        super.method_7595(player);
        // Runs after the base close logic, notifying the quest inventory.
        this.questInventory.method_5431();
    }

    @Override
    public boolean method_7597(class_1657 player) { return true; }

    // -------------------------------------------------------------------------

    private static class QuestSlot extends class_1735 {
        public QuestSlot(class_1263 inventory, int index, int x, int y) {
            super(inventory, index, x, y);
        }
        @Override
        public boolean method_7680(class_1799 stack) { return stack.method_31574(ModItems.QUEST); }
        @Override
        public int method_7675() { return 1; }
    }
}

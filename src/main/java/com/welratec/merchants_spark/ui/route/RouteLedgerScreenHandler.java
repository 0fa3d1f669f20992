/*
 * Backs the ledger screen with the 36 player inventory slots and applies button ids that edit the
 * route stored on the ledger stack. The ledger is found through the hotbar slot that was selected
 * when the handler was built. Every read goes back to that stack, so the screen always shows the
 * stack's current data. method_7604 checks that the slot still holds the ledger, decodes the id
 * into one RouteLedgerData operation, writes back only changed data and messages the player.
 */
package com.welratec.merchants_spark.ui.route;

import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.init.ModScreenHandlers;
import com.welratec.merchants_spark.route.RouteLedgerData;
import com.welratec.merchants_spark.route.RouteLedgerMutation;
import com.welratec.merchants_spark.route.RouteLedgerStackData;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;

public class RouteLedgerScreenHandler extends class_1703 {
    public static final int GUI_W = 360;
    public static final int GUI_H = 300;
    public static final int SLOT = 18;
    public static final int INV_W = 176;
    public static final int INV_Y = 204;
    /**
     * Evaluates to 92, the left edge of the centered 176 px slot grid.
     */
    public static final int INV_X = (GUI_W - INV_W) / 2;

    /**
     * Ids 1 to 3 are single actions. Each base starts a block of 100 ids, so an id maps back to
     * its action only for row indexes 0 to 99.
     */
    public static final int ACTION_CLEAR_ALL = 1;
    public static final int ACTION_TOGGLE_START_LOCK = 2;
    public static final int ACTION_TOGGLE_END_LOCK = 3;
    public static final int ACTION_REMOVE_BASE = 100;
    public static final int ACTION_MOVE_UP_BASE = 200;
    public static final int ACTION_MOVE_DOWN_BASE = 300;
    public static final int ACTION_SET_START_BASE = 400;
    public static final int ACTION_SET_END_BASE = 500;

    private final class_1661 playerInventory;
    /**
     * Fixed at construction: if the selection changes later, the handler still reads the original
     * slot.
     */
    private final int routeSlot;

    public RouteLedgerScreenHandler(int syncId, class_1661 playerInventory) {
        super(ModScreenHandlers.ROUTE_LEDGER, syncId);
        this.playerInventory = playerInventory;
        // The ledger is the item held in the currently selected hotbar slot.
        this.routeSlot = playerInventory.method_67532();

        addPlayerInventory(playerInventory, INV_X, INV_Y);
    }

    public class_1799 getRouteStack() {
        return playerInventory.method_5438(routeSlot);
    }

    public RouteLedgerData getRouteData() {
        return RouteLedgerStackData.get(getRouteStack());
    }

    @Override
    public boolean method_7604(class_1657 player, int id) {
        class_1799 stack = getRouteStack();
        // Every action is refused once the tracked slot no longer holds the ledger item.
        if (!stack.method_31574(ModItems.EXPLORER_ROUTE_LEDGER)) {
            return false;
        }

        RouteLedgerData current = RouteLedgerStackData.get(stack);
        RouteLedgerMutation mutation;
        if (id == ACTION_CLEAR_ALL) {
            mutation = current.clearAll();
        } else if (id == ACTION_TOGGLE_START_LOCK) {
            mutation = current.toggleStartLock();
        } else if (id == ACTION_TOGGLE_END_LOCK) {
            mutation = current.toggleEndLock();
        } else if (id >= ACTION_REMOVE_BASE && id < ACTION_MOVE_UP_BASE) {
            mutation = current.removePoint(id - ACTION_REMOVE_BASE);
        } else if (id >= ACTION_MOVE_UP_BASE && id < ACTION_MOVE_DOWN_BASE) {
            mutation = current.movePointUp(id - ACTION_MOVE_UP_BASE);
        } else if (id >= ACTION_MOVE_DOWN_BASE && id < ACTION_SET_START_BASE) {
            mutation = current.movePointDown(id - ACTION_MOVE_DOWN_BASE);
        } else if (id >= ACTION_SET_START_BASE && id < ACTION_SET_END_BASE) {
            mutation = current.setStart(id - ACTION_SET_START_BASE);
        } else if (id >= ACTION_SET_END_BASE && id < ACTION_SET_END_BASE + 100) {
            mutation = current.setEnd(id - ACTION_SET_END_BASE);
        } else {
            return false;
        }

        // Only changed data is written back to the stack and followed by method_7623. The message
        // is sent in every case, so refused edits still report a result.
        if (mutation.changed()) {
            RouteLedgerStackData.set(stack, mutation.data());
            method_7623();
        }

        player.method_7353(class_2561.method_43470(mutation.message()), false);
        return true;
    }

    private void addPlayerInventory(class_1661 inv, int x, int y) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory indices 9 to 35 form three rows of nine, 18 px apart.
                method_7621(new class_1735(inv, col + row * 9 + 9, x + col * SLOT, y + row * SLOT));
            }
        }
        for (int col = 0; col < 9; col++) {
            // The hotbar, indices 0 to 8, sits 58 px below the grid top: three 18 px rows plus a 4
            // px gap.
            method_7621(new class_1735(inv, col, x + col * SLOT, y + 58));
        }
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        // Returns the empty stack for every slot, so no slot transfer happens here.
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // The screen stays usable only while the tracked slot holds the ledger item.
        return getRouteStack().method_31574(ModItems.EXPLORER_ROUTE_LEDGER);
    }
}

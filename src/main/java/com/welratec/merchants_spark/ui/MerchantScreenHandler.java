/*
 * Builds the container behind a merchant's service screen, with three service input slots, then
 * the 36 player inventory slots, and four synced integers that report a route analysis run. The
 * merchant id given at construction decides, through the is...Merchant checks, where each service
 * slot sits, what it accepts, how many items it holds and where shift-clicked stacks go. Slots a
 * merchant does not use are placed at -2000 and refuse everything. Each time the service inventory
 * is marked changed, the route feedback goes back to idle. On close, the server hands leftover
 * service items back to the player or drops them, then ends the merchant's interaction.
 */
package com.welratec.merchants_spark.ui;

import com.welratec.merchants_spark.dragon.DragonReinforcement;
import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.init.ModScreenHandlers;
import com.welratec.merchants_spark.merchant.innistrad.ClericMerchantServiceHandler;
import com.welratec.merchants_spark.merchant.service.MerchantServices;
import com.welratec.merchants_spark.merchant.strixhaven.LoreholdMerchantServiceHandler;
import com.welratec.merchants_spark.merchant.strixhaven.WitherbloomPotionBrewing;
import com.welratec.merchants_spark.world.entity.MerchantEntity;

import net.minecraft.class_1277;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.class_3915;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

public class MerchantScreenHandler extends class_1703 {

    /**
     * Indices 0 to 2 are both the container slot numbers and the handler slot numbers of the
     * service slots, because addServiceSlots runs before any other slots are added.
     */
    public static final int PRIMARY_SERVICE_SLOT = 0;
    public static final int SECONDARY_SERVICE_SLOT = 1;
    public static final int TERTIARY_SERVICE_SLOT = 2;

    // Aliases for route/Explorer code
    public static final int ROUTE_SERVICE_SLOT = PRIMARY_SERVICE_SLOT;

    // Aliases for Quandrix code
    public static final int QUANDRIX_ITEM_SLOT = PRIMARY_SERVICE_SLOT;
    public static final int QUANDRIX_BOOK_SLOT = SECONDARY_SERVICE_SLOT;
    public static final int QUANDRIX_LAPIS_SLOT = TERTIARY_SERVICE_SLOT;

    // Shaper aliases
    public static final int SHAPER_PAPER_SLOT = PRIMARY_SERVICE_SLOT;
    public static final int SHAPER_BOTTLE_SLOT = SECONDARY_SERVICE_SLOT;

    // Cleric alias
    public static final int CLERIC_INPUT_SLOT = PRIMARY_SERVICE_SLOT;

    // Lorehold alias
    public static final int LOREHOLD_TEXT_SLOT = PRIMARY_SERVICE_SLOT;

    /**
     * Handler slot ranges with exclusive ends: 3 to 29 hold the 27 main inventory slots and 30 to
     * 38 the hotbar, matching the order in which addPlayerInventory adds them.
     */
    public static final int PLAYER_INV_START = 3;
    public static final int PLAYER_INV_END = 30;
    public static final int HOTBAR_START = 30;
    public static final int HOTBAR_END = 39;

    /**
     * Codes stored in routeAnalysisState: idle after any service inventory change, running with
     * progress out of max, then success or failed with a distance.
     */
    public static final int ROUTE_ANALYSIS_IDLE = 0;
    public static final int ROUTE_ANALYSIS_RUNNING = 1;
    public static final int ROUTE_ANALYSIS_SUCCESS = 2;
    public static final int ROUTE_ANALYSIS_FAILED = 3;

    /**
     * A negative id means there is no entity to check, so method_7597 always allows use and
     * method_7595 skips ending the interaction.
     */
    public final int merchantEntityId;
    public final String planeId;
    /**
     * Each merchant check compares this after MerchantServices.normalizeMerchantId against a fixed
     * id, so an id that matches none of them gets no usable service slots.
     */
    public final String merchantId;
    private MerchantState serverState;
    /**
     * Overriding method_5431 ties the route feedback to the slot contents: whenever this inventory
     * is marked changed, the shown analysis state returns to idle, so a result never stays next to
     * different inputs.
     */
    private final class_1277 serviceInventory = new class_1277(3) {
        @Override
        public void method_5431() {
            super.method_5431();
            clearRouteAnalysisFeedback();
        }
    };

    /**
     * These four values are registered as data slots in addAnalysisDataSlots, which keeps them
     * synced with the screen.
     */
    private final class_3915 routeAnalysisState = class_3915.method_17403();
    private final class_3915 routeAnalysisProgress = class_3915.method_17403();
    private final class_3915 routeAnalysisMax = class_3915.method_17403();
    private final class_3915 routeAnalysisDistance = class_3915.method_17403();

    // Standard slot/inventory constants
    public static final int SLOT = 18;
    public static final int INV_W = 176;

    private static final int CARD_W = 180;
    private static final int CARD_H = 251;
    private static final int INV_X = 2;
    /**
     * Worked layout: INV_Y is 251 + 10 = 261 and INV_SLOT_Y is 266. INV_SLOT_X is 2 + (176 - 9 *
     * 18) / 2 = 9, and addPlayerInventory adds 1 more, so the first column sits at x 10.
     */
    private static final int INV_Y = CARD_H + 10;
    private static final int INV_SLOT_X = INV_X + (INV_W - 9 * SLOT) / 2;
    private static final int INV_SLOT_Y = INV_Y + 5;

    /**
     * Constructor without opening data: no merchant entity id (-1) and "unknown" ids, so no merchant check
     * matches and every service slot sits off-screen at -2000 and rejects every item.
     */
    public MerchantScreenHandler(int syncId, class_1661 inv) {
        super(ModScreenHandlers.MERCHANT, syncId);
        this.merchantEntityId = -1;
        this.planeId = "unknown";
        this.merchantId = "unknown";
        this.serverState = null;

        addServiceSlots();
        addPlayerInventory(inv, INV_SLOT_X, INV_SLOT_Y);
        addAnalysisDataSlots();
    }

    /**
     * Takes the full server-side state along with the ids.
     */
    public MerchantScreenHandler(int syncId, class_1661 inv, int merchantEntityId, String planeId, String merchantId, MerchantState serverState) {
        super(ModScreenHandlers.MERCHANT, syncId);
        this.merchantEntityId = merchantEntityId;
        this.planeId = planeId;
        this.merchantId = merchantId;
        this.serverState = serverState;

        // The ids are assigned first because addServiceSlots reads merchantId to place each slot.
        // The three add calls keep the service, player and data slot order that the index
        // constants assume.
        addServiceSlots();
        addPlayerInventory(inv, INV_SLOT_X, INV_SLOT_Y);
        addAnalysisDataSlots();
    }

    /**
     * Builds from MerchantOpenData alone; serverState stays null until setServerState is called.
     */
    public MerchantScreenHandler(int syncId, class_1661 inv, MerchantOpenData data) {
        super(ModScreenHandlers.MERCHANT, syncId);
        this.merchantEntityId = data.merchantEntityId();
        this.planeId = data.planeId();
        this.merchantId = data.merchantId();
        this.serverState = null;

        addServiceSlots();
        addPlayerInventory(inv, INV_SLOT_X, INV_SLOT_Y);
        addAnalysisDataSlots();
    }

    public int getMerchantEntityId() {
        return this.merchantEntityId;
    }

    public String getMerchantId() {
        return this.merchantId;
    }

    public String getPlaneId() {
        return this.planeId;
    }

    public MerchantState getServerState() {
        return this.serverState;
    }

    public void setServerState(MerchantState state) {
        this.serverState = state;
    }

    public class_1799 getRouteServiceStack() {
        return serviceInventory.method_5438(ROUTE_SERVICE_SLOT);
    }

    public class_1799 getPrimaryServiceStack() {
        return serviceInventory.method_5438(PRIMARY_SERVICE_SLOT);
    }

    public class_1799 getSecondaryServiceStack() {
        return serviceInventory.method_5438(SECONDARY_SERVICE_SLOT);
    }

    public class_1799 getTertiaryServiceStack() {
        return serviceInventory.method_5438(TERTIARY_SERVICE_SLOT);
    }

    public boolean hasRouteServiceItem() {
        return !getRouteServiceStack().method_7960();
    }

    /**
     * Removes one item from the route slot and returns it, or an empty stack when the slot is
     * empty. Marking the inventory changed resets the route feedback to idle, so a result set
     * before this call is cleared. method_7623 then sends the new contents.
     */
    public class_1799 consumeRouteServiceItem() {
        class_1799 stack = serviceInventory.method_5434(ROUTE_SERVICE_SLOT, 1);
        serviceInventory.method_5431();
        method_7623();
        return stack;
    }

    public class_1799 getQuandrixItemStack() {
        return getPrimaryServiceStack();
    }

    public class_1799 getQuandrixBookStack() {
        return getSecondaryServiceStack();
    }

    public class_1799 getQuandrixLapisStack() {
        return getTertiaryServiceStack();
    }

    public class_1799 getShaperPaperStack() {
        return getPrimaryServiceStack();
    }

    public class_1799 getShaperBottleStack() {
        return getSecondaryServiceStack();
    }

    /**
     * Replaces the stack without ServiceInputSlot's acceptance checks or stack limits. It then
     * marks the inventory changed, which resets the route feedback, and sends the update.
     */
    public void setServiceStack(int slotIndex, class_1799 stack) {
        serviceInventory.method_5447(slotIndex, stack);
        serviceInventory.method_5431();
        this.method_7623();
    }

    public void setPrimaryServiceStack(class_1799 stack) {
        setServiceStack(PRIMARY_SERVICE_SLOT, stack);
    }

    public void setSecondaryServiceStack(class_1799 stack) {
        setServiceStack(SECONDARY_SERVICE_SLOT, stack);
    }

    public void setQuandrixItemStack(class_1799 stack) {
        setPrimaryServiceStack(stack);
    }

    public void setQuandrixBookStack(class_1799 stack) {
        setSecondaryServiceStack(stack);
    }

    /**
     * For callers that changed a service stack in place; it resets the route feedback in the same
     * way setServiceStack does.
     */
    public void markServiceInventoryChanged() {
        serviceInventory.method_5431();
        this.method_7623();
    }

    public boolean isRouteAnalysisRunning() {
        return routeAnalysisState.method_17407() == ROUTE_ANALYSIS_RUNNING;
    }

    /**
     * Returns one of the ROUTE_ANALYSIS codes.
     */
    public int getRouteAnalysisState() {
        return routeAnalysisState.method_17407();
    }

    public int getRouteAnalysisProgress() {
        return routeAnalysisProgress.method_17407();
    }

    public int getRouteAnalysisMax() {
        return routeAnalysisMax.method_17407();
    }

    public int getRouteAnalysisDistance() {
        return routeAnalysisDistance.method_17407();
    }

    /**
     * Clamps its inputs so progress is never negative and max is at least 1. For example, (-3, 0)
     * stores progress 0 and max 1. The distance is reset to 0 while the analysis runs.
     */
    public void setRouteAnalysisRunning(int progress, int max) {
        routeAnalysisState.method_17404(ROUTE_ANALYSIS_RUNNING);
        routeAnalysisProgress.method_17404(Math.max(0, progress));
        routeAnalysisMax.method_17404(Math.max(1, max));
        routeAnalysisDistance.method_17404(0);
        this.method_7623();
    }

    /**
     * Sets progress to the current max, so a run with max 40 ends showing 40 of 40. A negative
     * distance is stored as 0.
     */
    public void setRouteAnalysisResult(boolean success, int distance) {
        routeAnalysisState.method_17404(success ? ROUTE_ANALYSIS_SUCCESS : ROUTE_ANALYSIS_FAILED);
        routeAnalysisProgress.method_17404(routeAnalysisMax.method_17407());
        routeAnalysisDistance.method_17404(Math.max(0, distance));
        this.method_7623();
    }

    /**
     * The idle defaults use max 1, the same floor that setRouteAnalysisRunning keeps.
     */
    public void clearRouteAnalysisFeedback() {
        routeAnalysisState.method_17404(ROUTE_ANALYSIS_IDLE);
        routeAnalysisProgress.method_17404(0);
        routeAnalysisMax.method_17404(1);
        routeAnalysisDistance.method_17404(0);
        this.method_7623();
    }

    /**
     * Each slot's position is fixed here from merchantId, and an unused slot gets -2000 for both
     * coordinates. What a slot accepts is checked later, on each call.
     */
    private void addServiceSlots() {
        this.method_7621(new ServiceInputSlot(serviceInventory, PRIMARY_SERVICE_SLOT, primaryServiceSlotX(), primaryServiceSlotY()));
        this.method_7621(new ServiceInputSlot(serviceInventory, SECONDARY_SERVICE_SLOT, secondaryServiceSlotX(), secondaryServiceSlotY()));
        this.method_7621(new ServiceInputSlot(serviceInventory, TERTIARY_SERVICE_SLOT, tertiaryServiceSlotX(), tertiaryServiceSlotY()));
    }

    /**
     * Must run after the service and player slots are added; it ends by resetting the four values
     * to idle.
     */
    private void addAnalysisDataSlots() {
        this.method_17362(routeAnalysisState);
        this.method_17362(routeAnalysisProgress);
        this.method_17362(routeAnalysisMax);
        this.method_17362(routeAnalysisDistance);
        clearRouteAnalysisFeedback();
    }

    /**
     * Three rows of nine map to player inventory indices 9 to 35, row by row, and the hotbar maps
     * to 0 to 8 in a row 3 pixels lower. For example, row 1, column 2 is index 2 + 9 + 9 = 20 at x
     * 10 + 36 = 46 and y 266 + 18 = 284. The hotbar sits at y 266 + 54 + 3 = 323.
     */
    private void addPlayerInventory(class_1661 inv, int x, int y) {
        int slotX = x + 1;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                this.method_7621(new class_1735(inv, column + row * 9 + 9, slotX + column * SLOT, y + row * SLOT));
            }
        }
        for (int column = 0; column < 9; column++) {
            this.method_7621(new class_1735(inv, column, slotX + column * SLOT, y + 3 * SLOT + 3));
        }
    }

    /**
     * Shift-click handler that returns a copy of the clicked stack when something moved, and the
     * empty stack to stop. Stacks in service slots go back into slots 3 to 38. Stacks from the
     * player's slots are routed by merchant type to the service slot that accepts them, and an
     * unknown merchant accepts nothing.
     */
    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        class_1735 clickedSlot = this.field_7761.get(slot);
        if (clickedSlot == null || !clickedSlot.method_7681()) {
            return class_1799.field_8037;
        }

        class_1799 clickedStack = clickedSlot.method_7677();
        class_1799 result = clickedStack.method_7972();

        // The true flag makes method_7616 try the range from its last slot down, so the hotbar
        // fills before the main inventory.
        if (slot == PRIMARY_SERVICE_SLOT) {
            if (!this.method_7616(clickedStack, PLAYER_INV_START, HOTBAR_END, true)) {
                return class_1799.field_8037;
            }
        } else if (slot == SECONDARY_SERVICE_SLOT || slot == TERTIARY_SERVICE_SLOT
                || slot == PRIMARY_SERVICE_SLOT) {
            if (!this.method_7616(clickedStack, PLAYER_INV_START, HOTBAR_END, true)) {
                return class_1799.field_8037;
            }
        } else if (isExplorerMerchant()) {
            // Only a route ledger moves, one item at a time, and only into an empty primary slot
            // that accepts it at that moment.
            if (!clickedStack.method_31574(ModItems.EXPLORER_ROUTE_LEDGER) || !moveSingleToServiceSlot(clickedStack, PRIMARY_SERVICE_SLOT)) {
                return class_1799.field_8037;
            }
        } else if (isQuandrixMerchant()) {
            // The candidates are checked in this order, so a stack that passes
            // isValidQuandrixSource goes to the primary slot even if it is also the secondary
            // slot's item.
            if (isValidQuandrixSource(clickedStack)) {
                if (!moveSingleToServiceSlot(clickedStack, PRIMARY_SERVICE_SLOT)) {
                    return class_1799.field_8037;
                }
            } else if (clickedStack.method_31574(class_1802.field_8529)) {
                if (!moveSingleToServiceSlot(clickedStack, SECONDARY_SERVICE_SLOT)) {
                    return class_1799.field_8037;
                }
            } else if (clickedStack.method_31574(class_1802.field_8759)) {
                // The range 2 to 3 covers only the tertiary slot. Unlike the other Quandrix
                // inputs, the whole stack may move here, up to that slot's limit.
                if (!this.method_7616(clickedStack, TERTIARY_SERVICE_SLOT, PLAYER_INV_START, false)) {
                    return class_1799.field_8037;
                }
            } else {
                return class_1799.field_8037;
            }
        } else if (isWitherbloomMerchant()) {
            if (isValidWitherbloomBase(clickedStack)) {
                if (!moveSingleToServiceSlot(clickedStack, PRIMARY_SERVICE_SLOT)) {
                    return class_1799.field_8037;
                }
            } else if (isValidWitherbloomIngredient(clickedStack)) {
                // Ingredients move as whole stacks. The secondary slot is tried first, and the
                // tertiary only when the secondary takes none, so a partial fill of the secondary
                // leaves the rest in the player's slot.
                if (!moveStackToFirstAvailableServiceSlot(clickedStack, SECONDARY_SERVICE_SLOT, TERTIARY_SERVICE_SLOT)) {
                    return class_1799.field_8037;
                }
            } else {
                return class_1799.field_8037;
            }
        } else if (isShaperMerchant()) {
            if (clickedStack.method_31574(ModItems.FLAG_LINKING_PAPER)) {
                if (!moveSingleToServiceSlot(clickedStack, PRIMARY_SERVICE_SLOT)) {
                    return class_1799.field_8037;
                }
            } else if (clickedStack.method_31574(ModItems.BIOME_BOTTLE)) {
                if (!moveSingleToServiceSlot(clickedStack, SECONDARY_SERVICE_SLOT)) {
                    return class_1799.field_8037;
                }
            } else {
                return class_1799.field_8037;
            }
        } else if (isArtificerMerchant()) {
            // The scale check comes first, so a dragon scale always targets the secondary slot.
            // Other valid items take the first empty slot of primary or secondary.
            if (clickedStack.method_31574(ModItems.DRAGON_SCALE)) {
                if (!moveSingleToServiceSlot(clickedStack, SECONDARY_SERVICE_SLOT)) {
                    return class_1799.field_8037;
                }
            } else if (isValidArtificerItem(clickedStack)) {
                if (!moveSingleToFirstAvailableServiceSlot(clickedStack, PRIMARY_SERVICE_SLOT, SECONDARY_SERVICE_SLOT)) {
                    return class_1799.field_8037;
                }
            } else {
                return class_1799.field_8037;
            }
        } else if (isClericMerchant()) {
            if (isValidClericInput(clickedStack)) {
                if (!moveSingleToServiceSlot(clickedStack, PRIMARY_SERVICE_SLOT)) {
                    return class_1799.field_8037;
                }
            } else {
                return class_1799.field_8037;
            }
        } else if (isLoreholdMerchant()) {
            // Lorehold: only accept valid input items
            if (LoreholdMerchantServiceHandler.isValidInput(clickedStack)) {
                if (!moveSingleToServiceSlot(clickedStack, PRIMARY_SERVICE_SLOT)) {
                    return class_1799.field_8037;
                }
            } else {
                return class_1799.field_8037;
            }
        } else {
            return class_1799.field_8037;
        }

        // The clicked stack was shrunk in place above, so an emptied slot is cleared and any other
        // slot is marked changed.
        if (clickedStack.method_7960()) {
            clickedSlot.method_53512(class_1799.field_8037);
        } else {
            clickedSlot.method_7668();
        }

        // This resets the route feedback to idle after every successful move, in either direction.
        serviceInventory.method_5431();
        return result;
    }

    /**
     * With no entity id, use is always allowed. Otherwise, the entity with that id in the player's
     * world must be a living MerchantEntity with the same plane and merchant ids, within a squared
     * distance of 64, which is 8 blocks.
     */
    @Override
    public boolean method_7597(class_1657 player) {
        if (this.merchantEntityId < 0) return true;
        class_1297 entity = player.method_73183().method_8469(this.merchantEntityId);
        if (entity instanceof MerchantEntity merchant) {
            return merchant.method_5805() && merchant.getPlaneId().equals(this.planeId) && merchant.getMerchantId().equals(this.merchantId) && player.method_5858(merchant) <= 64.0D;
        }
        return false;
    }

    /**
     * super runs first, and the rest runs only on the server.
     */
    @Override
    public void method_7595(class_1657 player) {
        super.method_7595(player);
        if (player.method_73183().method_8608()) return; // Only the server hands service items back
        for (int i = 0; i < serviceInventory.method_5439(); i++) {
            // Each service slot is emptied as its stack is taken. If method_7394 cannot fit the
            // whole stack, whatever remains after a partial insert is dropped.
            class_1799 stack = serviceInventory.method_5441(i);
            if (stack.method_7960()) continue;
            // Items that do not fit in the player inventory, or whose player is dead or
            // disconnected, are dropped in the world rather than lost.
            boolean canReceive = player.method_5805() && !(player instanceof class_3222 serverPlayer && serverPlayer.method_14239());
            if (!canReceive || !player.method_31548().method_7394(stack)) {
                player.method_7328(stack, false);
            }
        }
        // The interaction is ended only when the id still resolves to a MerchantEntity; otherwise
        // nothing is told of the close.
        if (this.merchantEntityId >= 0) {
            class_1297 entity = player.method_73183().method_8469(this.merchantEntityId);
            if (entity instanceof MerchantEntity merchant) {
                merchant.endPlayerInteraction(player);
            }
        }
    }

    /**
     * Fails when the target slot is occupied or refuses the stack; otherwise exactly one item
     * moves. For example, 5 ledgers leave 4 in the player's slot and 1 in the service slot.
     */
    private boolean moveSingleToServiceSlot(class_1799 clickedStack, int serviceSlotIndex) {
        class_1735 serviceSlot = this.field_7761.get(serviceSlotIndex);
        if (serviceSlot.method_7681() || !serviceSlot.method_7680(clickedStack)) return false;
        class_1799 single = clickedStack.method_46651(1);
        serviceSlot.method_53512(single);
        clickedStack.method_7934(1);
        return true;
    }

    /**
     * Tries the slots in the given order and stops at the first one that took an item.
     */
    private boolean moveSingleToFirstAvailableServiceSlot(class_1799 clickedStack, int... serviceSlotIndices) {
        for (int slotIndex : serviceSlotIndices) {
            if (moveSingleToServiceSlot(clickedStack, slotIndex)) return true;
        }
        return false;
    }

    private boolean moveStackToFirstAvailableServiceSlot(class_1799 clickedStack, int... serviceSlotIndices) {
        for (int slotIndex : serviceSlotIndices) {
            if (moveStackToServiceSlot(clickedStack, slotIndex)) return true;
        }
        return false;
    }

    /**
     * The capacity is the smaller of the slot limit and the item's own maximum. Into an empty
     * slot, as much as fits moves. Into an occupied slot, only items with equal item and
     * components merge. For example, with 50 present, a cap of 64 and 20 clicked, the space is 14,
     * so 14 move and 6 stay.
     */
    private boolean moveStackToServiceSlot(class_1799 clickedStack, int serviceSlotIndex) {
        class_1735 serviceSlot = this.field_7761.get(serviceSlotIndex);
        if (!serviceSlot.method_7680(clickedStack)) return false;
        class_1799 existing = serviceSlot.method_7677();
        int slotCap = Math.min(serviceSlot.method_7675(), clickedStack.method_7914());
        if (existing.method_7960()) {
            int toMove = Math.min(slotCap, clickedStack.method_7947());
            serviceSlot.method_53512(clickedStack.method_46651(toMove));
            clickedStack.method_7934(toMove);
            return toMove > 0;
        }
        if (!class_1799.method_31577(existing, clickedStack)) return false;
        int space = Math.min(slotCap, existing.method_7914()) - existing.method_7947();
        if (space <= 0) return false;
        int toMove = Math.min(space, clickedStack.method_7947());
        existing.method_7933(toMove);
        clickedStack.method_7934(toMove);
        serviceSlot.method_7668();
        return toMove > 0;
    }

    /**
     * Every known merchant uses x 222 here, and -2000 keeps the slot off-screen for any other id.
     * Only the Explorer's y differs, at 118.
     */
    private int primaryServiceSlotX() {
        if (isExplorerMerchant()) return 222;
        if (isQuandrixMerchant()) return 222;
        if (isWitherbloomMerchant()) return 222;
        if (isArtificerMerchant()) return 222;
        if (isClericMerchant()) return 222;
        if (isLoreholdMerchant()) return 222;
        if (isShaperMerchant()) return 222;
        return -2000;
    }

    private int primaryServiceSlotY() {
        if (isExplorerMerchant()) return 118;
        if (isQuandrixMerchant()) return 120;
        if (isWitherbloomMerchant()) return 120;
        if (isArtificerMerchant()) return 120;
        if (isClericMerchant()) return 120;
        if (isLoreholdMerchant()) return 120;
        if (isShaperMerchant()) return 120;
        return -2000;
    }

    /**
     * Only Quandrix, Witherbloom, Artificer and Shaper place a secondary slot, and only Quandrix
     * and Witherbloom place a tertiary one.
     */
    private int secondaryServiceSlotX() {
        if (isQuandrixMerchant()) return 256;
        if (isWitherbloomMerchant()) return 256;
        if (isArtificerMerchant()) return 256;
        if (isShaperMerchant()) return 256;
        return -2000;
    }

    private int secondaryServiceSlotY() {
        if (isQuandrixMerchant()) return 120;
        if (isWitherbloomMerchant()) return 120;
        if (isArtificerMerchant()) return 120;
        if (isShaperMerchant()) return 120;
        return -2000;
    }

    private int tertiaryServiceSlotX() {
        if (isQuandrixMerchant()) return 290;
        if (isWitherbloomMerchant()) return 290;
        return -2000;
    }

    private int tertiaryServiceSlotY() {
        if (isQuandrixMerchant()) return 120;
        if (isWitherbloomMerchant()) return 120;
        return -2000;
    }

    private boolean isExplorerMerchant() {
        return "zendikar:explorer".equals(normalizedMerchantId());
    }

    private boolean isQuandrixMerchant() {
        return "strixhaven:quandrix".equals(normalizedMerchantId());
    }

    private boolean isArtificerMerchant() {
        return "kaladesh:artificer".equals(normalizedMerchantId());
    }

    private boolean isWitherbloomMerchant() {
        return "strixhaven:witherbloom".equals(normalizedMerchantId());
    }

    private boolean isShaperMerchant() {
        return "zendikar:shaper".equals(normalizedMerchantId());
    }

    private boolean isClericMerchant() {
        return "innistrad:cleric".equals(normalizedMerchantId());
    }

    private boolean isLoreholdMerchant() {
        return "strixhaven:lorehold".equals(normalizedMerchantId());
    }

    /**
     * Every merchant check goes through here, so each call normalizes merchantId again.
     */
    private String normalizedMerchantId() {
        return MerchantServices.normalizeMerchantId(merchantId);
    }

    /**
     * Requires exactly one item and at least one of the two components, read with an empty
     * default, to be non-empty.
     */
    private boolean isValidQuandrixSource(class_1799 stack) {
        return stack.method_7947() == 1 && (!stack.method_58695(class_9334.field_49633, class_9304.field_49385).method_57543() || !stack.method_58695(class_9334.field_49643, class_9304.field_49385).method_57543());
    }

    /**
     * Requires one item, and either all three stack checks hold or
     * DragonReinforcement.canReinforce accepts it.
     */
    private boolean isValidArtificerItem(class_1799 stack) {
        return stack.method_7947() == 1 && ((stack.method_7963() && stack.method_7986() && !stack.method_61657()) || DragonReinforcement.canReinforce(stack));
    }

    private boolean isValidWitherbloomBase(class_1799 stack) {
        return stack.method_7947() == 1 && WitherbloomPotionBrewing.isValidBase(stack);
    }

    /**
     * Has no count limit, unlike the base, so ingredients can be stacked.
     */
    private boolean isValidWitherbloomIngredient(class_1799 stack) {
        return WitherbloomPotionBrewing.isValidIngredient(stack);
    }

    /**
     * Requires one item that is the Innistrad staff, or a water bottle as judged by
     * ClericMerchantServiceHandler.
     */
    private boolean isValidClericInput(class_1799 stack) {
        return stack.method_7947() == 1 && (stack.method_31574(ModItems.INNISTRAD_STAFF) || ClericMerchantServiceHandler.isWaterBottle(stack));
    }

    /**
     * Service slot whose accepted items, removal and stack limit depend on the merchant at the
     * time of each call, not at construction.
     */
    private final class ServiceInputSlot extends class_1735 {
        private final int serviceSlot;

        private ServiceInputSlot(class_1277 container, int slot, int x, int y) {
            super(container, slot, x, y);
            this.serviceSlot = slot;
        }

        /**
         * Rules by merchant: the Explorer primary takes only a route ledger, and nothing while
         * analysis runs. Witherbloom takes a base in the primary and ingredients in the other two.
         * Cleric and Lorehold use only the primary. Shaper takes paper in the primary and a bottle
         * in the secondary. Artificer takes valid items in both slots, plus dragon scales in the
         * secondary. Quandrix uses all three. Anything else is refused.
         */
        @Override
        public boolean method_7680(class_1799 stack) {
            if (serviceSlot == PRIMARY_SERVICE_SLOT && isExplorerMerchant()) {
                return !isRouteAnalysisRunning() && stack.method_31574(ModItems.EXPLORER_ROUTE_LEDGER);
            }

            if (isWitherbloomMerchant()) {
                return switch (serviceSlot) {
                    case PRIMARY_SERVICE_SLOT -> isValidWitherbloomBase(stack);
                    case SECONDARY_SERVICE_SLOT, TERTIARY_SERVICE_SLOT -> isValidWitherbloomIngredient(stack);
                    default -> false;
                };
            }

            if (!isQuandrixMerchant()) {
                if (!isArtificerMerchant()) {
                    if (isClericMerchant()) {
                        return serviceSlot == PRIMARY_SERVICE_SLOT && isValidClericInput(stack);
                    }
                    if (isLoreholdMerchant()) {
                        return serviceSlot == PRIMARY_SERVICE_SLOT && LoreholdMerchantServiceHandler.isValidInput(stack);
                    }
                    if (!isShaperMerchant()) {
                        return false;
                    }

                    return switch (serviceSlot) {
                        case PRIMARY_SERVICE_SLOT -> stack.method_31574(ModItems.FLAG_LINKING_PAPER);
                        case SECONDARY_SERVICE_SLOT -> stack.method_31574(ModItems.BIOME_BOTTLE);
                        default -> false;
                    };
                }

                return switch (serviceSlot) {
                    case PRIMARY_SERVICE_SLOT -> isValidArtificerItem(stack);
                    case SECONDARY_SERVICE_SLOT -> isValidArtificerItem(stack) || stack.method_31574(ModItems.DRAGON_SCALE);
                    default -> false;
                };
            }

            return switch (serviceSlot) {
                case PRIMARY_SERVICE_SLOT -> isValidQuandrixSource(stack);
                case SECONDARY_SERVICE_SLOT -> stack.method_31574(class_1802.field_8529);
                case TERTIARY_SERVICE_SLOT -> stack.method_31574(class_1802.field_8759);
                default -> false;
            };
        }

        /**
         * Blocks taking the ledger out of the Explorer slot while analysis runs; every other slot
         * allows removal.
         */
        @Override
        public boolean method_7674(class_1657 player) {
            if (serviceSlot == PRIMARY_SERVICE_SLOT && isExplorerMerchant()) {
                return !isRouteAnalysisRunning();
            }
            return true;
        }

        /**
         * Limits: the Witherbloom primary holds 1 and its ingredient slots 64. Shaper, Cleric and
         * Lorehold slots hold 1. Every other merchant holds 64 in the tertiary slot and 1 in the
         * others.
         */
        @Override
        public int method_7675() {
            if (isWitherbloomMerchant()) {
                return serviceSlot == PRIMARY_SERVICE_SLOT ? 1 : 64;
            }
            if (isShaperMerchant()) {
                return 1;
            }
            if (isClericMerchant()) {
                return 1;
            }
            if (isLoreholdMerchant()) {
                return 1;
            }
            return serviceSlot == TERTIARY_SERVICE_SLOT ? 64 : 1;
        }
    }
}

/*
 * Runs the artificer's workshop service for one request. The request is either a Dragon
 * Reinforcement, when the secondary slot holds a dragon scale, or a repair of the one or two
 * service-slot items the tier allows. A repair first validates every item, computes its repair
 * amount and material cost, and reserves materials against a per-slot snapshot of the inventory.
 * Only after all that and the payment check succeed does it take payment, consume the reserved
 * materials and write the repaired stacks back. Every failure returns before the first removal, so
 * a rejected order leaves the inventory and slots unchanged.
 */
package com.welratec.merchants_spark.merchant.kaladesh;

import com.welratec.merchants_spark.dragon.DragonReinforcement;
import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.merchant.service.ServiceEntry;
import com.welratec.merchants_spark.merchant.service.ServicePaymentResolver;
import com.welratec.merchants_spark.ui.MerchantScreenHandler;
import com.welratec.merchants_spark.ui.MerchantState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public final class ArtificerMerchantServiceHandler {
    /**
     * Fallback ratio, used only when the profile's own partialRepairRatio is zero or negative.
     */
    private static final double PARTIAL_REPAIR_RATIO = 0.35;

    private ArtificerMerchantServiceHandler() {
    }

    /**
     * Only the item_repair id is handled, and any other id gets a reply and changes nothing. The
     * reinforcement branch is tried first. Once a dragon scale sits in the secondary slot, that
     * branch owns the request even when it refuses it.
     */
    public static void execute(class_3222 player, MerchantScreenHandler handler, MerchantState state, ServiceEntry service) {
        if (!"item_repair".equals(service.id())) {
            player.method_7353(class_2561.method_43470("That artificer service is not implemented yet."), false);
            return;
        }

        ArtificerService.RepairProfile profile = ArtificerService.profileFor(state.tier());
        if (tryExecuteDragonReinforcement(player, handler, profile, service)) {
            return;
        }

        // An empty list means no considered slot holds a stack.
        List<ServiceSlotRef> requested = collectRequestedItems(handler, profile.maxItems());
        if (requested.isEmpty()) {
            player.method_7353(class_2561.method_43470("Insert a damaged repairable item first."), false);
            return;
        }

        List<RepairPlan> plans = new ArrayList<>(requested.size());
        // Per-slot counts still free to reserve, so two items never claim the same material.
        int[] reservedCounts = snapshotInventoryCounts(player.method_31548());
        for (ServiceSlotRef ref : requested) {
            class_1799 stack = ref.stack();
            // One invalid or undamaged item aborts the whole order, even if the other slot would
            // be fine.
            if (!isValidRepairTarget(stack)) {
                player.method_7353(class_2561.method_43470(stack.method_7964().getString() + " cannot be serviced here."), false);
                return;
            }

            int repairAmount = resolveRepairAmount(stack, profile);
            if (repairAmount <= 0) {
                player.method_7353(class_2561.method_43470(stack.method_7964().getString() + " does not need repair."), false);
                return;
            }

            int materialCost = resolveMaterialCost(stack, repairAmount, profile);
            // Availability is read from reservedCounts, and this call lowers it. A null result
            // means too little matching stock remains after earlier items' reservations.
            List<InventoryUse> reserved = reserveRepairMaterials(player.method_31548(), reservedCounts, stack, materialCost);
            if (reserved == null) {
                player.method_7353(class_2561.method_43470("You need " + materialCost + " matching repair material for " + stack.method_7964().getString() + "."), false);
                return;
            }

            plans.add(new RepairPlan(ref.slotIndex(), stack, repairAmount, reserved));
        }

        // Payment is requested for plans.size() units, one for each item being repaired.
        if (!ServicePaymentResolver.hasPayment(player.method_31548(), service, plans.size())) {
            player.method_7353(class_2561.method_43470(ServicePaymentResolver.missingMessage(service, plans.size(), "that repair order")), false);
            return;
        }

        // Payment is taken before materials are consumed. Both run only after every plan and the
        // payment check have passed.
        ServicePaymentResolver.removePayment(player.method_31548(), service, plans.size());

        consumeReservedMaterials(player.method_31548(), plans);

        for (RepairPlan plan : plans) {
            class_1799 stack = plan.stack();
            // The result is clamped at zero. With damage 100 and repairAmount 88 the stored value
            // becomes 12, and a full repair sets it to 0.
            stack.method_7974(Math.max(0, stack.method_7919() - plan.repairAmount()));
            handler.setServiceStack(plan.slotIndex(), stack);
        }

        handler.markServiceInventoryChanged();
        playEffects(player, profile, plans.size());

        player.method_7353(class_2561.method_43470(buildResultMessage(plans.size(), profile.partialRepair())), false);
    }

    /**
     * Slot 0 is the primary stack and slot 1 the secondary. The secondary is read only when the
     * tier allows more than one item, so at single-item tiers anything in it is ignored. An empty
     * primary with a filled secondary still yields a one-item list for slot 1.
     */
    private static List<ServiceSlotRef> collectRequestedItems(MerchantScreenHandler handler, int maxItems) {
        List<ServiceSlotRef> items = new ArrayList<>(maxItems);
        class_1799 primary = handler.getPrimaryServiceStack();
        if (!primary.method_7960()) {
            items.add(new ServiceSlotRef(0, primary));
        }

        if (maxItems > 1) {
            class_1799 secondary = handler.getSecondaryServiceStack();
            if (!secondary.method_7960()) {
                items.add(new ServiceSlotRef(1, secondary));
            }
        }
        return items;
    }

    /**
     * Returns false only when the secondary slot lacks a dragon scale, which lets the repair path
     * run. Every other outcome, success or refusal, returns true. The check ignores maxItems, so
     * it applies at single-item tiers too. On success, one scale and one payment unit are taken
     * and the primary stack is replaced by the workshop copy.
     */
    private static boolean tryExecuteDragonReinforcement(
            class_3222 player,
            MerchantScreenHandler handler,
            ArtificerService.RepairProfile profile,
            ServiceEntry service
    ) {
        class_1799 primary = handler.getPrimaryServiceStack();
        class_1799 secondary = handler.getSecondaryServiceStack();
        if (secondary.method_7960() || !secondary.method_31574(ModItems.DRAGON_SCALE)) {
            return false;
        }

        if (primary.method_7960()) {
            player.method_7353(class_2561.method_43470("Insert an item to reinforce with the Dragon Scale."), false);
            return true;
        }

        if (!DragonReinforcement.canReinforce(primary)) {
            player.method_7353(class_2561.method_43470(primary.method_7964().getString() + " cannot receive Dragon Reinforcement."), false);
            return true;
        }

        if (!ServicePaymentResolver.hasPayment(player.method_31548(), service, 1)) {
            player.method_7353(class_2561.method_43470(ServicePaymentResolver.missingMessage(service, 1, "that workshop reinforcement")), false);
            return true;
        }

        ServicePaymentResolver.removePayment(player.method_31548(), service, 1);

        secondary.method_7934(1);
        handler.setPrimaryServiceStack(DragonReinforcement.createWorkshopCopy(primary));
        // Once the last scale is used, the slot is set to class_1799.field_8037 instead of keeping
        // the emptied stack.
        handler.setSecondaryServiceStack(secondary.method_7960() ? class_1799.field_8037 : secondary);

        handler.markServiceInventoryChanged();
        playEffects(player, profile, 1);
        player.method_7353(class_2561.method_43470("The artificer applied Dragon Reinforcement."), false);
        return true;
    }

    /**
     * Accepts only a non-empty stack of exactly one item that also passes the three further
     * checks, so stacked items are rejected.
     */
    private static boolean isValidRepairTarget(class_1799 stack) {
        return !stack.method_7960()
                && stack.method_7947() == 1
                && stack.method_7963()
                && stack.method_7986()
                && !stack.method_61657();
    }

    /**
     * A partial repair is capped at ceil(method_7936 × ratio), and never below 1. For example, 250
     * × 0.35 gives ceil(87.5) = 88, so damage 100 repairs 88 and damage 40 repairs all 40. A full
     * repair returns the whole damage.
     */
    private static int resolveRepairAmount(class_1799 stack, ArtificerService.RepairProfile profile) {
        int damage = stack.method_7919();
        if (damage <= 0) {
            return 0;
        }

        if (profile.partialRepair()) {
            int maxPartialRepair = Math.max(1, (int) Math.ceil(stack.method_7936() * (profile.partialRepairRatio() <= 0 ? PARTIAL_REPAIR_RATIO : profile.partialRepairRatio())));
            return Math.min(damage, maxPartialRepair);
        }

        return damage;
    }

    /**
     * A partial repair always costs one material. Otherwise each material covers a quarter of
     * method_7936 (at least 1), and the cost is rounded up. With 250, each material covers 62, so
     * repairing 100 costs ceil(100/62) = 2. The reduced-cost profile lowers that to 1, never below
     * 1.
     */
    private static int resolveMaterialCost(class_1799 stack, int repairAmount, ArtificerService.RepairProfile profile) {
        if (profile.partialRepair()) {
            return 1;
        }

        int perMaterialRepair = Math.max(1, stack.method_7936() / 4);
        int materialCost = Math.max(1, (int) Math.ceil(repairAmount / (double) perMaterialRepair));
        if (profile.reducedMaterialCost()) {
            materialCost = Math.max(1, materialCost - 1);
        }
        return materialCost;
    }

    /**
     * Copies each slot's count so reservations can be tracked without touching the real stacks.
     */
    private static int[] snapshotInventoryCounts(class_1661 inventory) {
        int[] counts = new int[inventory.method_5439()];
        for (int i = 0; i < inventory.method_5439(); i++) {
            counts[i] = inventory.method_5438(i).method_7947();
        }
        return counts;
    }

    /**
     * Scans slots in order and takes greedily from the first matches, writing each share into
     * reservedCounts. With a cost of 3 and matching slots holding 2 and 5, it reserves 2 and then
     * 1. Returns null if the scan ends short, and the caller then aborts the whole order.
     */
    private static List<InventoryUse> reserveRepairMaterials(
            class_1661 inventory,
            int[] reservedCounts,
            class_1799 target,
            int materialCost
    ) {
        if (materialCost <= 0) {
            return List.of();
        }

        List<InventoryUse> uses = new ArrayList<>();
        int remaining = materialCost;

        for (int i = 0; i < inventory.method_5439() && remaining > 0; i++) {
            class_1799 candidate = inventory.method_5438(i);
            if (candidate.method_7960() || !target.method_61655(candidate)) {
                continue;
            }

            int available = reservedCounts[i];
            if (available <= 0) {
                continue;
            }

            int toTake = Math.min(available, remaining);
            reservedCounts[i] -= toTake;
            remaining -= toTake;
            uses.add(new InventoryUse(i, toTake));
        }

        return remaining > 0 ? null : uses;
    }

    /**
     * Removes the amounts recorded in each plan's uses, in plan order, and skips any slot found
     * empty.
     */
    private static void consumeReservedMaterials(class_1661 inventory, List<RepairPlan> plans) {
        for (RepairPlan plan : plans) {
            for (InventoryUse use : plan.materialUses()) {
                class_1799 stack = inventory.method_5438(use.slotIndex());
                if (!stack.method_7960()) {
                    stack.method_7934(use.count());
                }
            }
        }
    }

    /**
     * The first burst scales with the batch: 12 particles for one item and 20 for two. The second
     * burst appears only for the reduced-material-cost profile.
     */
    private static void playEffects(class_3222 player, ArtificerService.RepairProfile profile, int repairedItems) {
        class_3218 world = player.method_51469();
        world.method_8396(null, player.method_24515(), class_3417.field_14559, class_3419.field_15248, 0.8F, 1.0F);
        world.method_65096(
                class_2398.field_11205,
                player.method_23317(),
                player.method_23318() + 1.0D,
                player.method_23321(),
                8 + repairedItems * 4,
                0.35D,
                0.30D,
                0.35D,
                0.02D
        );

        if (profile.reducedMaterialCost()) {
            world.method_65096(
                    class_2398.field_29642,
                    player.method_23317(),
                    player.method_23318() + 1.15D,
                    player.method_23321(),
                    6,
                    0.30D,
                    0.25D,
                    0.30D,
                    0.01D
            );
        }
    }

    /**
     * Partial versus full wording applies only to a single item, and a two-item batch gets the
     * batch message.
     */
    private static String buildResultMessage(int repairedItems, boolean partialRepair) {
        if (repairedItems <= 1) {
            return partialRepair ? "The artificer completed a partial repair." : "The artificer restored the item.";
        }
        return "The artificer completed the batch repair.";
    }

    private record ServiceSlotRef(int slotIndex, class_1799 stack) {
    }

    private record InventoryUse(int slotIndex, int count) {
    }

    /**
     * Holds what is needed to finish one item once checks pass: its slot, the stack to modify, the
     * amount to restore and the reserved materials.
     */
    private record RepairPlan(int slotIndex, class_1799 stack, int repairAmount, List<InventoryUse> materialUses) {
    }
}

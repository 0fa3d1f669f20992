/*
 * Grows plants from two sources that both feed applyGrowthPulse. The first is a potion cloud
 * carrying the GROWTH effect, pulsed every 60 ticks over a disc of blocks under it. The second is
 * an entity passed in with an amplifier, pulsed every 10 ticks at its own block and at the block
 * it just left, where a wild plant may also be placed. getGrowthAmplifier reads the amplifier, and
 * -1 means no GROWTH. An amplifier above 0 adds harvesting: a crop meeting method_9825 is reset
 * and replanted by autoHarvestCrop, which holds back one seed from the drops for the replant.
 */
package com.welratec.merchants_spark.garden;

import com.welratec.merchants_spark.init.ModEffects;
import com.welratec.merchants_spark.init.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1293;
import net.minecraft.class_1295;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1844;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2256;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_9334;

public final class GardenersSolutionHandler {
    public static final int CLOUD_DURATION_TICKS = 20 * 60;
    /**
     * 20 * 60 = 1200 ticks, the length given to the GROWTH instance in createPotionContents.
     */
    public static final int GROWTH_DURATION_TICKS = 20 * 60;
    /**
     * 60 ticks between cloud pulses and 10 between entity pulses; clouds test the world counter
     * alone, while entities add a per-entity offset.
     */
    public static final int CLOUD_PULSE_INTERVAL = 20 * 3;
    public static final int GROWTH_PULSE_INTERVAL = 10;

    private GardenersSolutionHandler() {
    }

    /**
     * Wraps the colour and one GROWTH instance lasting GROWTH_DURATION_TICKS at growthAmplifier,
     * so getGrowthAmplifier on the result gives that amplifier back; the other two Optional slots
     * stay empty.
     */
    public static class_1844 createPotionContents(int color, int growthAmplifier) {
        return new class_1844(Optional.empty(), Optional.of(color), List.of(new class_1293(
                ModEffects.GROWTH,
                GROWTH_DURATION_TICKS,
                growthAmplifier,
                false,
                true,
                false
        )), Optional.empty());
    }

    public static boolean isGardenersSolutionItem(class_1799 stack) {
        return stack.method_31574(ModItems.GARDENERS_SOLUTION_POTION) || stack.method_31574(ModItems.GARDENERS_SOLUTION_POTION_II);
    }

    /**
     * Any amplifier of 0 or more counts, so amplifier 0 passes; absent contents or contents
     * without GROWTH give -1 and fail.
     */
    public static boolean isGardenersSolutionCloud(class_1295 cloud) {
        return getGrowthAmplifier(getPotionContents(cloud)) >= 0;
    }

    public static void tickCloud(class_1295 cloud) {
        // Pulses only when the world is a class_3218, method_5611 is false and the world counter
        // is a multiple of 60, e.g. ticks 60, 120, 180, so every cloud pulses on the same ticks.
        if (!(cloud.method_73183() instanceof class_3218 world) || cloud.method_5611() || world.method_75260() % CLOUD_PULSE_INTERVAL != 0L) {
            return;
        }

        int growthAmplifier = getGrowthAmplifier(getPotionContents(cloud));
        if (growthAmplifier < 0) {
            return;
        }

        // The centre is taken half a block below the cloud's y position, and the dy loop then
        // covers the block rows from one below to one above that centre.
        class_2338 center = class_2338.method_49637(cloud.method_23317(), cloud.method_23318() - 0.5D, cloud.method_23321());
        // Rounds the method_5599 value up with a minimum of 1: 2.3 gives 3, while 0.2 or 0 gives
        // 1.
        int radius = Math.max(1, (int) Math.ceil(cloud.method_5599()));

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // Keeps only columns inside the circle; with radius 1 the four diagonal columns
                // fail (1 + 1 > 1), leaving 5 columns, which at three rows each make 15 pulses.
                if (dx * dx + dz * dz > radius * radius) {
                    continue;
                }

                for (int dy = -1; dy <= 1; dy++) {
                    applyGrowthPulse(world, center.method_10069(dx, dy, dz), growthAmplifier);
                }
            }
        }
    }

    public static void tickGrowthEffect(class_3218 world, class_1309 livingEntity, int growthAmplifier) {
        // Adding method_5628 to the world counter spreads entities across the 10-tick cycle: a
        // value of 3 pulses on ticks 7, 17, 27.
        if ((world.method_75260() + livingEntity.method_5628()) % GROWTH_PULSE_INTERVAL != 0L) {
            return;
        }

        class_2338 currentPos = livingEntity.method_24515();
        applyGrowthPulse(world, currentPos, growthAmplifier);

        class_243 movement = livingEntity.method_18798();
        // When movement.method_37268() exceeds 0.0001, the trail spot is one movement step back in
        // x and z at the same y; otherwise it is the entity's own block.
        class_2338 trailPos = movement.method_37268() > 0.0001D
                ? class_2338.method_49637(
                livingEntity.method_23317() - movement.field_1352,
                livingEntity.method_23318(),
                livingEntity.method_23321() - movement.field_1350
        )
                : currentPos;

        // A small step that stays in the same block would pulse that block twice, so the second
        // pulse is skipped.
        if (!trailPos.equals(currentPos)) {
            applyGrowthPulse(world, trailPos, growthAmplifier);
        }

        maybePlaceWildPlant(world, currentPos);
        maybePlaceWildPlant(world, trailPos);
    }

    /**
     * Returns the amplifier of the first GROWTH instance in method_57397, or -1 for null contents
     * or when none is found; callers test that sentinel with < 0 or >= 0.
     */
    public static int getGrowthAmplifier(class_1844 potionContents) {
        if (potionContents == null) {
            return -1;
        }

        for (class_1293 effectInstance : potionContents.method_57397()) {
            if (effectInstance.method_55654(ModEffects.GROWTH)) {
                return effectInstance.method_5578();
            }
        }

        return -1;
    }

    private static class_1844 getPotionContents(class_1295 cloud) {
        return cloud.method_58694(class_9334.field_49651);
    }

    /**
     * Acts only where state.method_26215() holds, and sets the block only if the chosen state
     * passes method_26184 at pos.
     */
    private static void maybePlaceWildPlant(class_3218 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        if (!state.method_26215()) {
            return;
        }

        class_2680 plantState = pickPlantState(world, pos);
        if (plantState != null && plantState.method_26184(world, pos)) {
            world.method_8501(pos, plantState);
        }
    }

    private static class_2680 pickPlantState(class_3218 world, class_2338 pos) {
        class_6880<class_1959> biomeEntry = world.method_23753(pos);
        class_1959 biome = biomeEntry.comp_349();
        float temperature = biome.method_8712();
        class_5819 random = world.method_8409();

        // With method_48163 true and temperature below 1.5: at 0.3 or less, method_43057 under
        // 0.4F gives field_10112 and otherwise field_10479; above 0.3 it is always field_10479.
        // E.g. 0.2 may give either, 0.8 gives field_10479, and 2.0 (or method_48163 false) gives
        // field_56562.
        if (biome.method_48163() && !(temperature >= 1.5F)) {
            if (temperature <= 0.3F) {
                return random.method_43057() < 0.4F ? class_2246.field_10112.method_9564() : class_2246.field_10479.method_9564();
            }

            return class_2246.field_10479.method_9564();
        }

        return class_2246.field_56562.method_9564();
    }

    /**
     * Order matters: with amplifier above 0, a crop meeting method_9825 is harvested first, then a
     * class_2256 block passing both checks is grown. The crop test then runs again, so a crop
     * brought to that stage by this pulse is also harvested and replanted. State is reread after
     * each change because the block at pos may have been replaced. Amplifier 0 does only the
     * growth step.
     */
    private static void applyGrowthPulse(class_3218 world, class_2338 pos, int growthAmplifier) {
        class_2680 state = world.method_8320(pos);

        if (growthAmplifier > 0 && state.method_26204() instanceof class_2302 cropBlock && cropBlock.method_9825(state)) {
            autoHarvestCrop(world, pos, cropBlock, state);
            state = world.method_8320(pos);
        }

        if (state.method_26204() instanceof class_2256 fertilizable
                && fertilizable.method_9651(world, pos, state)
                && fertilizable.method_9650(world, world.method_8409(), pos, state)) {
            fertilizable.method_9652(world, world.method_8409(), pos, state);
            state = world.method_8320(pos);
        }

        if (growthAmplifier > 0 && state.method_26204() instanceof class_2302 cropBlock && cropBlock.method_9825(state)) {
            autoHarvestCrop(world, pos, cropBlock, state);
        }
    }

    private static void autoHarvestCrop(class_3218 world, class_2338 pos, class_2302 cropBlock, class_2680 matureState) {
        // Drops are read from the old state and block entity before method_8501 replaces the
        // block, since afterwards they would no longer describe the harvested crop.
        List<class_1799> drops = new ArrayList<>(class_2248.method_9562(matureState, world, pos, world.method_8321(pos)));
        class_1799 reservedSeed = reserveSeedForReplant(world, pos, cropBlock);

        consumeReservedSeed(drops, reservedSeed);
        // Resets the crop to method_9828(0), then spawns only drops whose method_7960 is false.
        // E.g. drops of item A x1 and seed x2 with one seed reserved leave A x1 and seed x1.
        world.method_8501(pos, cropBlock.method_9828(0));

        for (class_1799 drop : drops) {
            if (!drop.method_7960()) {
                class_2248.method_9577(world, pos, drop);
            }
        }
    }

    /**
     * Finds the seed by asking what the reset state would drop with no block entity, and keeps a
     * count-1 version of the first stack whose method_7960 is false; with none, it returns
     * class_1799.field_8037.
     */
    private static class_1799 reserveSeedForReplant(class_3218 world, class_2338 pos, class_2302 cropBlock) {
        List<class_1799> seedDrops = class_2248.method_9562(cropBlock.method_9828(0), world, pos, null);
        for (class_1799 seedDrop : seedDrops) {
            if (!seedDrop.method_7960()) {
                class_1799 reserved = seedDrop.method_7972();
                reserved.method_7939(1);
                return reserved;
            }
        }

        return class_1799.field_8037;
    }

    /**
     * Takes the reserved count from drops matching by method_31577, in list order, spreading over
     * several stacks if needed. With 1 reserved and matching stacks of 0 and 2, the first gives 0
     * and the second falls to 1. With no match nothing is taken, but the crop is still replanted.
     */
    private static void consumeReservedSeed(List<class_1799> drops, class_1799 reservedSeed) {
        if (reservedSeed.method_7960()) {
            return;
        }

        int remaining = reservedSeed.method_7947();
        for (class_1799 drop : drops) {
            if (!class_1799.method_31577(drop, reservedSeed)) {
                continue;
            }

            int consumed = Math.min(drop.method_7947(), remaining);
            drop.method_7934(consumed);
            remaining -= consumed;

            if (remaining <= 0) {
                return;
            }
        }
    }
}

/*
 * Carries out a RouteBuildPlan in a class_3218 level in resumable batches: the caller passes a
 * start index and receives the next index back. For each instruction, the chunk is loaded, the
 * block id is resolved, note-specific rules in canPlace decide whether the current spot may be
 * replaced, the facing property is set when the state has one, and a method_8652 call that returns
 * true is counted. Skipped or failed instructions still advance the index, so a batch never
 * retries them.
 */
package com.welratec.merchants_spark.route;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2383;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3486;
import net.minecraft.class_3610;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RouteBlockPlacementService {
    private static final Logger LOG = LoggerFactory.getLogger("MerchantsSpark/RoutePlacement");
    /**
     * Shared instance; the set of chunks already loaded is supplied per batch, not kept here.
     */
    private static final RouteChunkAccessService CHUNK_ACCESS = new RouteChunkAccessService();

    /**
     * Runs the whole plan as one batch and returns only the placed count.
     */
    public int place(class_3218 level, RouteBuildPlan plan) {
        PlacementBatchResult result = this.placeBatch(level, plan, 0, plan.instructions().size());
        return result.placed();
    }

    public PlacementBatchResult placeBatch(class_3218 level, RouteBuildPlan plan, int startIndex, int maxInstructions) {
        int placed = 0;
        Set<Long> ensuredChunks = new HashSet<>();
        // A negative start becomes 0 and a negative count becomes 0; with 10 instructions, start 8
        // and max 5, the limit is 10, so indexes 8 and 9 run and the result is finished.
        int nextIndex = Math.max(0, startIndex);
        int limit = Math.min(plan.instructions().size(), nextIndex + Math.max(0, maxInstructions));
        for (; nextIndex < limit; nextIndex++) {
            RouteBuildInstruction instruction = plan.instructions().get(nextIndex);
            // Loads the chunk before canPlace reads any state at this position or its neighbours.
            CHUNK_ACCESS.ensurePositionLoaded(level, instruction.pos(), ensuredChunks);
            class_2248 block = class_7923.field_41175.method_63535(instruction.blockId());
            // An unknown block id or a rejected spot skips the instruction without counting it.
            if (block == null || !canPlace(level, instruction, block)) {
                continue;
            }
            class_2680 state = block.method_9564();
            // Facing is applied only when the instruction has one and the default state has the
            // class_2383.field_11177 property.
            if (instruction.facing() != null && state.method_28498(class_2383.field_11177)) {
                state = state.method_11657(class_2383.field_11177, instruction.facing());
            }
            if (level.method_8652(instruction.pos(), state, 3)) {
                placed++;
            }
        }
        LOG.info("Placed route build batch: startIndex={} endIndex={} totalInstructions={} placed={} chunksLoaded={}",
                startIndex,
                nextIndex,
                plan.instructions().size(),
                placed,
                ensuredChunks.size());
        // nextIndex is where the next batch should start; finished is set once it reaches the
        // instruction count.
        return new PlacementBatchResult(nextIndex, placed, nextIndex >= plan.instructions().size());
    }

    /**
     * Rules are chosen by the instruction's note; a null or unrecognized note passes once the
     * fluid check succeeds.
     */
    private boolean canPlace(class_3218 level, RouteBuildInstruction instruction, class_2248 block) {
        class_2680 current = level.method_8320(instruction.pos());

        class_3610 fluid = current.method_26227();

        // Non-bridge notes are rejected in fluids matching either tag; bridge notes are only
        // rejected for field_15518 in their own branches, so they can stand in field_15517.
        if (!"bridge_surface".equals(instruction.note()) && !"bridge_fence".equals(instruction.note())
                && (fluid.method_15767(class_3486.field_15517) || fluid.method_15767(class_3486.field_15518))) {
            return false;
        }

        // Marker posts need a spot that passes method_45474 or method_26215, or one of four listed
        // blocks.
        if ("marker_post".equals(instruction.note())) {
            return current.method_45474()
                    || current.method_26215()
                    || current.method_27852(class_2246.field_10479)
                    || current.method_27852(class_2246.field_10214)
                    || current.method_27852(class_2246.field_10112)
                    || current.method_27852(class_2246.field_10313);
        }

        // Trail surfaces need a space above that passes method_45474 or method_26215, and replace
        // only listed ground blocks.
        if ("trail_surface".equals(instruction.note())) {
            class_2680 above = level.method_8320(instruction.pos().method_10084());
            if (!above.method_45474() && !above.method_26215()) {
                return false;
            }
            // When placing field_10194, only six base blocks qualify; field_10194 itself is
            // excluded here but allowed as a base for other trail blocks.
            if (block == class_2246.field_10194) {
                return current.method_27852(class_2246.field_10219)
                        || current.method_27852(class_2246.field_10566)
                        || current.method_27852(class_2246.field_10253)
                        || current.method_27852(class_2246.field_28685)
                        || current.method_27852(class_2246.field_10520)
                        || current.method_27852(class_2246.field_10402);
            }
            // This list matches isBridgeDeckBase plus the four marker-post blocks, so changes to
            // either should be mirrored.
            return current.method_27852(class_2246.field_10219)
                    || current.method_27852(class_2246.field_10566)
                    || current.method_27852(class_2246.field_10253)
                    || current.method_27852(class_2246.field_28685)
                    || current.method_27852(class_2246.field_10520)
                    || current.method_27852(class_2246.field_10402)
                    || current.method_27852(class_2246.field_10102)
                    || current.method_27852(class_2246.field_10534)
                    || current.method_27852(class_2246.field_10255)
                    || current.method_27852(class_2246.field_10340)
                    || current.method_27852(class_2246.field_10115)
                    || current.method_27852(class_2246.field_10508)
                    || current.method_27852(class_2246.field_10474)
                    || current.method_27852(class_2246.field_9979)
                    || current.method_27852(class_2246.field_10344)
                    || current.method_27852(class_2246.field_28888)
                    || current.method_27852(class_2246.field_10445)
                    || current.method_27852(class_2246.field_27165)
                    || current.method_27852(class_2246.field_37576)
                    || current.method_27852(class_2246.field_37556)
                    || current.method_27852(class_2246.field_10194)
                    || current.method_27852(class_2246.field_10479)
                    || current.method_27852(class_2246.field_10214)
                    || current.method_27852(class_2246.field_10112)
                    || current.method_27852(class_2246.field_10313)
                    || current.method_27852(class_2246.field_10477);
        }

        if ("bridge_surface".equals(instruction.note())) {
            if (fluid.method_15767(class_3486.field_15518)) {
                return false;
            }
            // The deck may replace a spot that passes method_45474 or method_26215, the same
            // block, or a deck base, and needs a clear space above.
            if (!(current.method_45474()
                    || current.method_26215()
                    || current.method_27852(block)
                    || isBridgeDeckBase(current))) {
                return false;
            }
            class_2680 above = level.method_8320(instruction.pos().method_10084());
            return above.method_45474() || above.method_26215();
        }

        if ("bridge_fence".equals(instruction.note())) {
            if (fluid.method_15767(class_3486.field_15518)) {
                return false;
            }
            // Fences may only replace a spot that passes method_45474 or method_26215, or the same
            // fence block.
            if (!(current.method_45474() || current.method_26215() || current.method_27852(block))) {
                return false;
            }

            // A spot below that passes method_45474 rejects the fence unless it is the same fence
            // block, which lets fences stack.
            class_2680 below = level.method_8320(instruction.pos().method_10074());
            if (below.method_45474() && !below.method_27852(block)) {
                return false;
            }

            class_2680 above = level.method_8320(instruction.pos().method_10084());
            return above.method_45474() || above.method_26215();
        }

        return true;
    }

    /**
     * Result of one batch: the index to resume from, how many blocks were placed, and whether the
     * plan is complete.
     */
    public record PlacementBatchResult(int nextIndex, int placed, boolean finished) {
    }

    /**
     * Ground blocks a bridge deck may replace.
     */
    private static boolean isBridgeDeckBase(class_2680 state) {
        return state.method_27852(class_2246.field_10219)
                || state.method_27852(class_2246.field_10566)
                || state.method_27852(class_2246.field_10253)
                || state.method_27852(class_2246.field_28685)
                || state.method_27852(class_2246.field_10520)
                || state.method_27852(class_2246.field_10402)
                || state.method_27852(class_2246.field_10102)
                || state.method_27852(class_2246.field_10534)
                || state.method_27852(class_2246.field_10255)
                || state.method_27852(class_2246.field_10340)
                || state.method_27852(class_2246.field_10115)
                || state.method_27852(class_2246.field_10508)
                || state.method_27852(class_2246.field_10474)
                || state.method_27852(class_2246.field_9979)
                || state.method_27852(class_2246.field_10344)
                || state.method_27852(class_2246.field_28888)
                || state.method_27852(class_2246.field_10445)
                || state.method_27852(class_2246.field_27165)
                || state.method_27852(class_2246.field_37576)
                || state.method_27852(class_2246.field_37556)
                || state.method_27852(class_2246.field_10194)
                || state.method_27852(class_2246.field_10477);
    }
}

/*
 * Builds the thopter's part tree, binds its animations and picks one animation to play each frame
 * from a ThopterRenderState. createBodyLayer declares the parts: a Body under the root, with six
 * two-segment legs, four wings, a head and a tail as its children. The constructor looks those
 * parts up by the same string names and binds five ThopterAnimations clips to the root.
 * method_2819 then plays exactly one clip per call. It chooses by the landed, landing,
 * landingProgress and cargo flags, and the clip's time comes from animationTime or
 * landingProgress.
 */
package com.welratec.merchants_spark.client.render;

import net.minecraft.class_11509;
import net.minecraft.class_5603;
import net.minecraft.class_5605;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_583;
import net.minecraft.class_630;

/**
 * The type argument ties this model to ThopterRenderState, which is the only input method_2819
 * reads to choose and time a clip.
 */
public class ThopterModel extends class_583<ThopterRenderState> {
    /**
     * Length of the landing clips' time range: landingProgress from 0 to 1 is scaled onto 0 to
     * 1000 ms in method_2819.
     */
    private static final float LANDING_ANIMATION_MS = 1000.0F;

    /**
     * The part tree handed in by the caller; it is passed to super and is also the root every
     * animation is bound to.
     */
    private final class_630 root;
    /**
     * Each part field is looked up once in the constructor and never reassigned; the names follow
     * the node names used in createBodyLayer.
     */
    private final class_630 Body;
    private final class_630 Front_Leg_1;
    private final class_630 Top2;
    private final class_630 Bottom2;
    private final class_630 Front_Leg_2;
    private final class_630 Top;
    private final class_630 Bottom;
    private final class_630 Middle_Leg_1;
    private final class_630 Top3;
    private final class_630 Bottom3;
    private final class_630 Middle_Leg_2;
    private final class_630 Top4;
    private final class_630 Bottom4;
    private final class_630 Back_Leg_1;
    private final class_630 Top5;
    private final class_630 Bottom5;
    private final class_630 Back_Leg_2;
    private final class_630 Top6;
    private final class_630 Bottom6;
    private final class_630 Front_wings_1;
    private final class_630 Front_wings_2;
    private final class_630 Back_wings_1;
    private final class_630 Back_wings_2;
    private final class_630 Head;
    private final class_630 Tail_segment_1;
    /**
     * Five bound clips, one per pose case in method_2819: flying with or without cargo, standing,
     * and landing with or without cargo.
     */
    private final class_11509 idleFlyingAnimation;
    private final class_11509 idleFlyingItemAnimation;
    private final class_11509 idleStandAnimation;
    private final class_11509 landingAnimation;
    private final class_11509 landingItemAnimation;

    /**
     * The root must come from the definition built by createBodyLayer, because every lookup below
     * uses a name registered there.
     */
    public ThopterModel(class_630 root) {
        super(root);
        this.root = root;
        this.Body = root.method_32086("Body");
        // Lookups chain parent to child (Body, then leg, then Top, then Bottom), so a part must be
        // assigned before its children are looked up from it.
        this.Front_Leg_1 = this.Body.method_32086("Front_Leg_1");
        this.Top2 = this.Front_Leg_1.method_32086("Top2");
        this.Bottom2 = this.Top2.method_32086("Bottom2");
        this.Front_Leg_2 = this.Body.method_32086("Front_Leg_2");
        this.Top = this.Front_Leg_2.method_32086("Top");
        this.Bottom = this.Top.method_32086("Bottom");
        this.Middle_Leg_1 = this.Body.method_32086("Middle_Leg_1");
        this.Top3 = this.Middle_Leg_1.method_32086("Top3");
        this.Bottom3 = this.Top3.method_32086("Bottom3");
        this.Middle_Leg_2 = this.Body.method_32086("Middle_Leg_2");
        this.Top4 = this.Middle_Leg_2.method_32086("Top4");
        this.Bottom4 = this.Top4.method_32086("Bottom4");
        this.Back_Leg_1 = this.Body.method_32086("Back_Leg_1");
        this.Top5 = this.Back_Leg_1.method_32086("Top5");
        this.Bottom5 = this.Top5.method_32086("Bottom5");
        this.Back_Leg_2 = this.Body.method_32086("Back_Leg_2");
        this.Top6 = this.Back_Leg_2.method_32086("Top6");
        this.Bottom6 = this.Top6.method_32086("Bottom6");
        this.Front_wings_1 = this.Body.method_32086("Front_wings_1");
        this.Front_wings_2 = this.Body.method_32086("Front_wings_2");
        this.Back_wings_1 = this.Body.method_32086("Back_wings_1");
        this.Back_wings_2 = this.Body.method_32086("Back_wings_2");
        // Head and Tail_segment_1 are looked up as direct children of Body, matching how
        // createBodyLayer attaches them.
        this.Head = this.Body.method_32086("Head");
        this.Tail_segment_1 = this.Body.method_32086("Tail_segment_1");
        // Each clip is bound to the whole root tree rather than to single parts, so any named part
        // in the tree can be driven by a clip.
        this.idleFlyingAnimation = class_11509.method_71987(root, ThopterAnimations.idle_flying);
        this.idleFlyingItemAnimation = class_11509.method_71987(root, ThopterAnimations.idle_flying2);
        this.idleStandAnimation = class_11509.method_71987(root, ThopterAnimations.idle_stand);
        this.landingAnimation = class_11509.method_71987(root, ThopterAnimations.landing);
        this.landingItemAnimation = class_11509.method_71987(root, ThopterAnimations.landing_Item);
    }

    /**
     * Static, so the layer can be built without a model instance; the constructor later expects
     * the tree this returns.
     */
    public static class_5607 createBodyLayer() {
        class_5609 meshdefinition = new class_5609();
        class_5610 partdefinition = meshdefinition.method_32111();

        // Body sits at pivot (0, 21, 0), and every other part hangs under it. Its two 2x2x10 boxes
        // differ only in y (-4.0 and -4.83) and texture offset.
        class_5610 Body = partdefinition.method_32117("Body",
                class_5606.method_32108().method_32101(0, 15)
                        .method_32098(-1.0F, -4.0F, -6.0F, 2.0F, 2.0F, 10.0F,
                                new class_5605(0.0F))
                        .method_32101(24, 27).method_32098(-1.0F, -4.83F, -6.0F, 2.0F, 2.0F, 10.0F,
                                new class_5605(0.0F)),
                class_5603.method_32090(0.0F, 21.0F, 0.0F));

        // Two half-width 0.5 boxes side by side (x 0.5 and -0.6), rotated together about X at the
        // front end of the body (z -6).
        Body.method_32117("cube_r1",
                class_5606.method_32108()
                        .method_32101(30, 12).method_32098(0.5F, -1.0F, -1.0F, 0.5F, 1.0F, 1.0F,
                                new class_5605(0.0F))
                        .method_32101(34, 12).method_32098(-0.6F, -1.0F, -1.0F, 0.5F, 1.0F, 1.0F,
                                new class_5605(0.0F)),
                class_5603.method_32091(-0.2F, -2.1F, -6.0F, -0.7854F, 0.0F, 0.0F));

        // cube_r2 and cube_r3 are the same 2x2x10 box with the same Z rotation, placed at x -1 and
        // x 1 on either side of the body's centre line.
        Body.method_32117("cube_r2",
                class_5606.method_32108()
                        .method_32101(0, 27).method_32098(0.0F, -2.0F, -5.0F, 2.0F, 2.0F, 10.0F,
                                new class_5605(0.0F)),
                class_5603.method_32091(-1.0F, -2.0F, -1.0F, 0.0F, 0.0F, -0.7854F));

        Body.method_32117("cube_r3",
                class_5606.method_32108()
                        .method_32101(24, 15).method_32098(0.0F, -2.0F, -5.0F, 2.0F, 2.0F, 10.0F,
                                new class_5605(0.0F)),
                class_5603.method_32091(1.0F, -2.0F, -1.0F, 0.0F, 0.0F, -0.7854F));

        // Leg and wing group nodes get an empty cube builder: they hold no geometry and only set
        // the pivot their child cubes are placed from.
        class_5610 Front_Leg_1 = Body.method_32117("Front_Leg_1", class_5606.method_32108(),
                class_5603.method_32090(-1.6F, -2.8F, -5.0F));

        class_5610 Top2 = Front_Leg_1.method_32117("Top2",
                class_5606.method_32108(), class_5603.method_32090(0.0F, 0.1F, 0.0F));

        Top2
                .method_32117("cube_r4",
                        class_5606.method_32108().method_32101(6, 43)
                                .method_32098(-1.0F, -3.0F, 0.0F, 1.0F, 3.0F, 1.0F, new class_5605(0.0F)),
                        class_5603.method_32091(-1.0F, 2.7F, 0.0F, 0.0F, 0.0F, 0.5236F));

        class_5610 Bottom2 = Top2.method_32117("Bottom2", class_5606.method_32108(),
                class_5603.method_32090(-2.8F, 3.2F, 0.0F));

        Bottom2
                .method_32117("cube_r5",
                        class_5606.method_32108().method_32101(44, 39)
                                .method_32098(-1.0F, -3.0F, 0.0F, 1.0F, 3.0F, 1.0F, new class_5605(0.0F)),
                        class_5603.method_32091(2.6936F, 1.6437F, 0.0F, 0.0F, 0.0F, -0.2618F));

        // Front_Leg_2, Middle_Leg_2 and Back_Leg_2 share the same pivot and Y rotation. Only the z
        // offsets of their children separate them: 0, -3.5 and -7.0 for both the upper and lower
        // cubes. For example, Bottom4 at z -3.0 plus cube_r11 at -0.5 gives -3.5.
        class_5610 Front_Leg_2 = Body.method_32117("Front_Leg_2", class_5606.method_32108(),
                class_5603.method_32091(1.5F, -2.75F, -4.0F, 0.0F, 3.1416F, 0.0F));

        class_5610 Top = Front_Leg_2.method_32117("Top",
                class_5606.method_32108(), class_5603.method_32090(0.0F, 0.0F, 0.0F));

        Top
                .method_32117("cube_r6",
                        class_5606.method_32108().method_32101(10, 43).method_32098(-1.0F, -3.0F, 0.0F, 1.0F,
                                3.0F, 1.0F, new class_5605(0.0F)),
                        class_5603.method_32091(-1.1F, 2.75F, 0.0F, 0.0F, 0.0F, 0.5236F));

        class_5610 Bottom = Top.method_32117("Bottom", class_5606.method_32108(),
                class_5603.method_32090(-2.9F, 3.2F, 0.0F));

        Bottom
                .method_32117("cube_r7",
                        class_5606.method_32108().method_32101(46, 43).method_32098(-1.0F, -3.0F, 0.0F, 1.0F,
                                3.0F, 1.0F, new class_5605(0.0F)),
                        class_5603.method_32091(2.7575F, 1.7251F, 0.0F, 0.0F, 0.0F, -0.2618F));

        class_5610 Middle_Leg_1 = Body.method_32117("Middle_Leg_1",
                class_5606.method_32108(), class_5603.method_32090(-1.4F, -3.0F, -1.5F));

        // Unlike the other legs, Top3 carries the whole offset (-1.2, 3.0, 0), and cube_r8 sits at
        // Top3's pivot with only its Z rotation.
        class_5610 Top3 = Middle_Leg_1.method_32117("Top3",
                class_5606.method_32108(), class_5603.method_32090(-1.2F, 3.0F, 0.0F));

        Top3
                .method_32117("cube_r8",
                        class_5606.method_32108().method_32101(14, 43)
                                .method_32098(-1.0F, -3.0F, 0.0F, 1.0F, 3.0F, 1.0F, new class_5605(0.0F)),
                        class_5603.method_32091(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.5236F));

        class_5610 Bottom3 = Top3.method_32117("Bottom3",
                class_5606.method_32108(), class_5603.method_32090(-0.8F, -0.5F, 0.0F));

        Bottom3
                .method_32117("cube_r9",
                        class_5606.method_32108().method_32101(18, 43)
                                .method_32098(-1.0F, -3.0F, 0.0F, 1.0F, 3.0F, 1.0F, new class_5605(0.0F)),
                        class_5603.method_32091(1.7F, 2.6F, 0.0F, 0.0F, 0.0F, -0.2618F));

        class_5610 Middle_Leg_2 = Body.method_32117("Middle_Leg_2",
                class_5606.method_32108(), class_5603.method_32091(1.5F, -2.75F, -4.0F, 0.0F, 3.1416F, 0.0F));

        class_5610 Top4 = Middle_Leg_2.method_32117("Top4", class_5606.method_32108(),
                class_5603.method_32090(0.0F, 0.0F, 0.0F));

        Top4.method_32117("cube_r10",
                class_5606.method_32108().method_32101(22, 43)
                        .method_32098(-1.0F, -3.0F, 0.0F, 1.0F, 3.0F, 1.0F, new class_5605(0.0F)),
                class_5603.method_32091(-1.1F, 2.75F, -3.5F, 0.0F, 0.0F, 0.5236F));

        class_5610 Bottom4 = Top4.method_32117("Bottom4",
                class_5606.method_32108(), class_5603.method_32090(-1.9F, 2.2F, -3.0F));

        Bottom4.method_32117("cube_r11",
                class_5606.method_32108().method_32101(30, 43)
                        .method_32098(-1.0F, -3.0F, 0.0F, 1.0F, 3.0F, 1.0F, new class_5605(0.0F)),
                class_5603.method_32091(1.7F, 2.65F, -0.5F, 0.0F, 0.0F, -0.2618F));

        // Back_Leg_1's offsets cancel along z. The pivot at 2.7 plus Top5 at -6.7 plus cube_r12 at
        // 6.0 gives 2.0. Top5 at -4.0 plus Bottom5 at 7.0 plus cube_r13 at -1.0 also gives 2.0, so
        // both segments line up.
        class_5610 Back_Leg_1 = Body.method_32117("Back_Leg_1",
                class_5606.method_32108(), class_5603.method_32090(-1.5F, -2.7F, 2.7F));

        class_5610 Top5 = Back_Leg_1.method_32117("Top5",
                class_5606.method_32108(), class_5603.method_32090(3.0F, -0.05F, -6.7F));

        Top5.method_32117("cube_r12",
                class_5606.method_32108().method_32101(26, 43)
                        .method_32098(-1.0F, -3.0F, 0.0F, 1.0F, 3.0F, 1.0F, new class_5605(0.0F)),
                class_5603.method_32091(-4.1F, 2.75F, 6.0F, 0.0F, 0.0F, 0.5236F));

        class_5610 Bottom5 = Top5.method_32117("Bottom5", class_5606.method_32108(),
                class_5603.method_32090(-4.9F, 2.3F, 7.0F));

        Bottom5
                .method_32117("cube_r13",
                        class_5606.method_32108().method_32101(34, 43).method_32098(-1.0F, -3.0F, 0.0F, 1.0F,
                                3.0F, 1.0F, new class_5605(0.0F)),
                        class_5603.method_32091(1.7F, 2.55F, -1.0F, 0.0F, 0.0F, -0.2618F));

        class_5610 Back_Leg_2 = Body.method_32117("Back_Leg_2", class_5606.method_32108(),
                class_5603.method_32091(1.5F, -2.75F, -4.0F, 0.0F, 3.1416F, 0.0F));

        class_5610 Top6 = Back_Leg_2.method_32117("Top6",
                class_5606.method_32108(), class_5603.method_32090(0.0F, 0.0F, 0.0F));

        Top6
                .method_32117("cube_r14",
                        class_5606.method_32108().method_32101(38, 43)
                                .method_32098(-1.0F, -3.0F, 0.0F, 1.0F, 3.0F, 1.0F, new class_5605(0.0F)),
                        class_5603.method_32091(-1.1F, 2.75F, -7.0F, 0.0F, 0.0F, 0.5236F));

        class_5610 Bottom6 = Top6.method_32117("Bottom6",
                class_5606.method_32108(), class_5603.method_32090(-1.9F, 2.2F, -7.0F));

        Bottom6.method_32117("cube_r15",
                class_5606.method_32108().method_32101(42, 43)
                        .method_32098(-1.0F, -3.0F, 0.0F, 1.0F, 3.0F, 1.0F, new class_5605(0.0F)),
                class_5603.method_32091(1.7F, 2.65F, 0.0F, 0.0F, 0.0F, -0.2618F));

        // Wing cubes are 10 wide, 0 thick and 4 deep, so each one is a flat plane rather than a
        // solid box.
        class_5610 Front_wings_1 = Body.method_32117("Front_wings_1",
                class_5606.method_32108(), class_5603.method_32090(0.0F, -4.5F, 0.0F));

        Front_wings_1.method_32117("cube_r16",
                class_5606.method_32108().method_32101(30, 0)
                        .method_32098(-0.25F, 0.0F, -2.0F, 10.0F, 0.0F, 4.0F, new class_5605(0.0F)),
                class_5603.method_32091(0.5F, -0.3F, -3.5F, 0.0F, 0.0F, -0.0873F));

        class_5610 Front_wings_2 = Body.method_32117("Front_wings_2",
                class_5606.method_32108(), class_5603.method_32090(0.0F, -4.5F, -3.5F));

        // The *_2 wings mirror the *_1 wings: their box spans x -9.75 to 0.25 instead of -0.25 to
        // 9.75, and their Z rotation has the opposite sign (0.0873 vs -0.0873 in front, 0.0436 vs
        // -0.0436 at the back).
        Front_wings_2.method_32117("cube_r17",
                class_5606.method_32108().method_32101(30, 4)
                        .method_32098(-9.75F, 0.0F, -2.0F, 10.0F, 0.0F, 4.0F, new class_5605(0.0F)),
                class_5603.method_32091(-0.5F, -0.3F, 0.0F, 0.0F, 0.0F, 0.0873F));

        class_5610 Back_wings_1 = Body.method_32117("Back_wings_1",
                class_5606.method_32108(), class_5603.method_32090(0.0F, -4.5F, 4.2F));

        Back_wings_1.method_32117("cube_r18",
                class_5606.method_32108().method_32101(30, 8)
                        .method_32098(-0.25F, 0.0F, -2.0F, 10.0F, 0.0F, 4.0F, new class_5605(0.0F)),
                class_5603.method_32091(0.5F, -0.3F, -3.5F, 0.0F, 0.0F, -0.0436F));

        class_5610 Back_wings_2 = Body.method_32117("Back_wings_2",
                class_5606.method_32108(), class_5603.method_32090(0.0F, -4.5F, 4.2F));

        Back_wings_2.method_32117("cube_r19",
                class_5606.method_32108().method_32101(0, 39)
                        .method_32098(-9.75F, 0.0F, -2.0F, 10.0F, 0.0F, 4.0F, new class_5605(0.0F)),
                class_5603.method_32091(-0.5F, -0.3F, -3.5F, 0.0F, 0.0F, 0.0436F));

        // Head's pivot x of -4.0 is offset by its contents. Its box starts at 3.4 with width 1.2,
        // so it spans -0.6 to 0.6 around Body's centre. cube_r20 and cube_r21 sit at net x -1 and
        // 1 with opposite Y rotations.
        class_5610 Head = Body.method_32117("Head",
                class_5606.method_32108().method_32101(0, 43)
                        .method_32098(3.4F, -4.8F, -7.3F, 1.2F, 2.0F, 2.0F, new class_5605(0.0F)),
                class_5603.method_32090(-4.0F, 0.0F, 0.0F));

        Head.method_32117("cube_r20",
                class_5606.method_32108().method_32101(36, 39)
                        .method_32098(-1.0F, -2.0F, -1.0F, 2.0F, 2.0F, 2.0F, new class_5605(0.0F)),
                class_5603.method_32091(3.0F, -2.8F, -6.0F, 0.0F, 0.5236F, 0.0F));

        Head.method_32117("cube_r21",
                class_5606.method_32108().method_32101(28, 39)
                        .method_32098(-1.0F, -2.0F, -1.0F, 2.0F, 2.0F, 2.0F, new class_5605(0.0F)),
                class_5603.method_32091(5.0F, -2.8F, -6.0F, 0.0F, -0.5236F, 0.0F));

        // The returned child is not kept here; the constructor reaches Tail_segment_1 later by
        // name.
        Body.method_32117("Tail_segment_1",
                class_5606.method_32108().method_32101(0, 0)
                        .method_32098(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 13.0F, new class_5605(0.0F)),
                class_5603.method_32090(0.0F, -3.4F, 3.0F));

        // 64 and 64 set the texture size that all the method_32101 offsets above are laid out in.
        return class_5607.method_32110(meshdefinition, 64, 64);
    }

    /**
     * Called with fresh state each frame; every path plays exactly one of the five bound clips.
     */
    @Override
    public void method_2819(ThopterRenderState state) {
        // Runs before any branch, so whichever clip is chosen starts from the same base.
        method_63514();
        // animationTime is scaled by 50 into the time value the clips take; an animationTime of
        // 40.0 gives 2000.
        long animationTimeMs = (long) (state.animationTime * 50.0F);

        // Grounded states are handled first and return early, so the flying clips never play while
        // landed is set.
        if (state.landed) {
            // The landing clip plays only while landing is set and progress is below 1. At 1.0 or
            // above, or with landing cleared, it falls through to the standing loop.
            if (state.landing && state.landingProgress < 1.0F) {
                // Progress drives the landing time instead of animationTime, so the clip follows
                // the state: progress 0.25 gives 250 ms, and 0.999 gives 999.
                long landingTimeMs = (long) (state.landingProgress * LANDING_ANIMATION_MS);
                // landingWithCargo is a separate flag from carryingCargo, so the landing clip and
                // the flying clip can differ in cargo choice for the same state.
                if (state.landingWithCargo) {
                    landingItemAnimation.method_71984(landingTimeMs, 1.0F);
                } else {
                    landingAnimation.method_71984(landingTimeMs, 1.0F);
                }
            } else {
                idleStandAnimation.method_71984(animationTimeMs, 1.0F);
            }
            // Ends the frame here so a landed thopter gets no second clip on top of the grounded
            // one.
            return;
        }

        // In flight, carryingCargo alone picks between the two looping clips, both timed from
        // animationTime.
        if (state.carryingCargo) {
            idleFlyingItemAnimation.method_71984(animationTimeMs, 1.0F);
        } else {
            idleFlyingAnimation.method_71984(animationTimeMs, 1.0F);
        }
    }

}

/*
 * Extends class_2580 with an extra item slot and ten fields of extra state, loaded and saved next
 * to the target's own data so they survive reloads. After each run of method_16896, when
 * world.method_8608() is false, processMoonWater reads the extra item and picks one branch. It
 * either advances a running serpent ritual, consumes one item to start the dark-realms, serpent or
 * blood-moon effects, registers a quandrix core, or infuses a water bottle over night runs. Flags
 * set by those branches drive the method_10937 hook, which swaps the returned beam sections for
 * recolored copies. Setters mark the entity changed and send method_8413 updates when visible
 * state changes.
 */
package com.welratec.merchants_spark.mixin;

import com.welratec.merchants_spark.ancient.AncientSpell;
import com.welratec.merchants_spark.ancient.AncientSpellConfig;
import com.welratec.merchants_spark.ancient.AncientTextStackData;
import com.welratec.merchants_spark.ancient.DarkRealmsInvasionManager;
import com.welratec.merchants_spark.beacon.BeaconExtraSlotAccess;
import com.welratec.merchants_spark.beacon.MoonWaterInfusion;
import com.welratec.merchants_spark.beacon.SerpentFractalRitual;
import com.welratec.merchants_spark.blood.BloodMoonManager;
import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.item.MoonBlessedWaterStackData;
import com.welratec.merchants_spark.quandrix.QuandrixCoreManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_10633;
import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_12131;
import net.minecraft.class_12206;
import net.minecraft.class_1291;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2580;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2580.class)
public abstract class BeaconBlockEntityMixin implements BeaconExtraSlotAccess {
    @Unique
    private static final String merchantsSpark$EXTRA_SLOT_KEY = "MerchantsSparkExtraSlot";
    @Unique
    private static final String merchantsSpark$MOON_WATER_PROGRESS_KEY = "MerchantsSparkMoonWaterProgress";
    @Unique
    private static final String merchantsSpark$MOON_WATER_EXPOSED_KEY = "MerchantsSparkMoonWaterExposed";
    @Unique
    private static final String merchantsSpark$BLOOD_MOON_BEAM_KEY = "MerchantsSparkBloodMoonBeam";
    @Unique
    private static final String merchantsSpark$SERPENT_RITUAL_ACTIVE_KEY = "MerchantsSparkSerpentRitualActive";
    @Unique
    private static final String merchantsSpark$SERPENT_RITUAL_PROGRESS_KEY = "MerchantsSparkSerpentRitualProgress";
    @Unique
    private static final String merchantsSpark$SERPENT_RITUAL_TOTAL_KEY = "MerchantsSparkSerpentRitualTotal";
    @Unique
    private static final String merchantsSpark$SERPENT_RITUAL_BEAM_KEY = "MerchantsSparkSerpentRitualBeam";
    @Unique
    private static final String merchantsSpark$QUANDRIX_CORE_BEAM_KEY = "MerchantsSparkQuandrixCoreBeam";
    @Unique
    private static final String merchantsSpark$DARK_REALMS_BEAM_KEY = "MerchantsSparkDarkRealmsBeam";

    /**
     * Shadowed from the target; every activation branch and moon-water infusion below needs this
     * value to be at least 4.
     */
    @Shadow
    private int field_11803;

    /**
     * Only passed through to QuandrixCoreManager.registerCoreBeacon, together with field_11799.
     */
    @Shadow
    private class_6880<class_1291> field_11795;

    @Shadow
    private class_6880<class_1291> field_11799;

    /**
     * Never null: it starts as field_8037, load falls back to field_8037, and the setter turns
     * empty input into field_8037.
     */
    @Unique
    private class_1799 merchantsSpark$extraItem = class_1799.field_8037;

    /**
     * Counts qualifying night runs toward 3600; it returns to 0 whenever the slot changes or a
     * condition fails.
     */
    @Unique
    private int merchantsSpark$moonWaterProgress;

    /**
     * Set on the first qualifying night run. While true, rain, thunder or leaving the night window
     * turns the bottle into decayed water rather than just resetting progress.
     */
    @Unique
    private boolean merchantsSpark$moonWaterExposed;

    /**
     * The beam flags below only change how the method_10937 result is recolored; processMoonWater
     * recomputes most of them on every run.
     */
    @Unique
    private boolean merchantsSpark$bloodMoonBeam;

    /**
     * While true, processMoonWater only ticks the ritual and ignores the extra slot entirely.
     */
    @Unique
    private boolean merchantsSpark$serpentRitualActive;

    @Unique
    private int merchantsSpark$serpentRitualProgress;

    /**
     * Ritual length from SerpentFractalRitual.randomDuration; a value of 0 or less, as loaded when
     * the key is absent, becomes 600 on the next tick.
     */
    @Unique
    private int merchantsSpark$serpentRitualTotal;

    @Unique
    private boolean merchantsSpark$serpentRitualBeam;

    @Unique
    private boolean merchantsSpark$quandrixCoreBeam;

    @Unique
    private boolean merchantsSpark$darkRealmsBeam;

    /**
     * Runs after the target's own load; each missing key falls back to an empty item, 0 or false,
     * so a beacon saved without these keys starts idle.
     */
    @Inject(method = "method_11014", at = @At("TAIL"))
    private void merchantsSpark$loadExtraSlot(class_11368 view, CallbackInfo ci) {
        merchantsSpark$extraItem = view.method_71426("MerchantsSparkExtraSlot", class_1799.field_24671).orElse(class_1799.field_8037);
        merchantsSpark$moonWaterProgress = view.method_71424("MerchantsSparkMoonWaterProgress", 0);
        merchantsSpark$moonWaterExposed = view.method_71433("MerchantsSparkMoonWaterExposed", false);
        merchantsSpark$bloodMoonBeam = view.method_71433("MerchantsSparkBloodMoonBeam", false);
        merchantsSpark$serpentRitualActive = view.method_71433("MerchantsSparkSerpentRitualActive", false);
        merchantsSpark$serpentRitualProgress = view.method_71424("MerchantsSparkSerpentRitualProgress", 0);
        merchantsSpark$serpentRitualTotal = view.method_71424("MerchantsSparkSerpentRitualTotal", 0);
        merchantsSpark$serpentRitualBeam = view.method_71433("MerchantsSparkSerpentRitualBeam", false);
        merchantsSpark$quandrixCoreBeam = view.method_71433("MerchantsSparkQuandrixCoreBeam", false);
        merchantsSpark$darkRealmsBeam = view.method_71433("MerchantsSparkDarkRealmsBeam", false);
    }

    /**
     * Keys here must match the ones read in the load hook exactly. An empty extra item is written
     * as null, and the load hook maps an absent item back to field_8037.
     */
    @Inject(method = "method_11007", at = @At("TAIL"))
    private void merchantsSpark$saveExtraSlot(class_11372 view, CallbackInfo ci) {
        view.method_71477("MerchantsSparkExtraSlot", class_1799.field_24671, merchantsSpark$extraItem.method_7960() ? null : merchantsSpark$extraItem);
        view.method_71465("MerchantsSparkMoonWaterProgress", merchantsSpark$moonWaterProgress);
        view.method_71472("MerchantsSparkMoonWaterExposed", merchantsSpark$moonWaterExposed);
        view.method_71472("MerchantsSparkBloodMoonBeam", merchantsSpark$bloodMoonBeam);
        view.method_71472("MerchantsSparkSerpentRitualActive", merchantsSpark$serpentRitualActive);
        view.method_71465("MerchantsSparkSerpentRitualProgress", merchantsSpark$serpentRitualProgress);
        view.method_71465("MerchantsSparkSerpentRitualTotal", merchantsSpark$serpentRitualTotal);
        view.method_71472("MerchantsSparkSerpentRitualBeam", merchantsSpark$serpentRitualBeam);
        view.method_71472("MerchantsSparkQuandrixCoreBeam", merchantsSpark$quandrixCoreBeam);
        view.method_71472("MerchantsSparkDarkRealmsBeam", merchantsSpark$darkRealmsBeam);
    }

    @Override
    public class_1799 merchantsSpark$getBeaconExtraItem() {
        return merchantsSpark$extraItem;
    }

    /**
     * If method_31577 reports the stored and new stacks differ, or their method_7947 counts
     * differ, infusion restarts. For example, swapping one bottle for an otherwise equal stack of
     * two resets progress.
     */
    @Override
    public void merchantsSpark$setBeaconExtraItem(class_1799 stack) {
        class_1799 normalized = stack.method_7960() ? class_1799.field_8037 : stack.method_7972();

        if (!class_1799.method_31577(merchantsSpark$extraItem, normalized)
                || merchantsSpark$extraItem.method_7947() != normalized.method_7947()) {
            merchantsSpark$resetMoonWaterState();
        }

        merchantsSpark$extraItem = normalized;

        // Marks the entity changed, then sends method_8413 with an unchanged state and flag 2. The
        // update is skipped when no world is set yet.
        class_2586 beacon = (class_2586)(Object)this;
        beacon.method_5431();
        if (beacon.method_10997() != null) {
            beacon.method_10997().method_8413(beacon.method_11016(), beacon.method_11010(), beacon.method_11010(), 2);
        }
    }

    @Override
    public int merchantsSpark$getMoonWaterProgress() {
        return merchantsSpark$moonWaterProgress;
    }

    /**
     * Branch order matters: a running ritual wins over everything, the scroll and quandrix core
     * work in any world, and the remaining items act only when method_27983 equals field_25179.
     * Each branch ends in a return, so at most one effect applies per run.
     */
    @Inject(method = "method_16896", at = @At("TAIL"))
    private static void merchantsSpark$processMoonWater(class_1937 world, class_2338 pos, class_2680 state, class_2580 beacon, CallbackInfo ci) {
        if (world.method_8608()) {
            return;
        }

        BeaconBlockEntityMixin beaconMixin = (BeaconBlockEntityMixin)(Object)beacon;
        // Beam flags are refreshed from the managers before any branch. Their setters act only on
        // a change, so an unchanged flag sends no update.
        beaconMixin.merchantsSpark$setBloodMoonBeam(BloodMoonManager.isRitualBeacon(world, pos));
        beaconMixin.merchantsSpark$setSerpentRitualBeam(beaconMixin.merchantsSpark$serpentRitualActive);
        beaconMixin.merchantsSpark$setDarkRealmsBeam(DarkRealmsInvasionManager.isRitualBeacon(world, pos));

        if (beaconMixin.merchantsSpark$serpentRitualActive) {
            if (world instanceof class_3218 serverWorld) {
                beaconMixin.merchantsSpark$tickSerpentRitual(serverWorld, pos, beacon);
            }
            return;
        }

        class_1799 extra = beaconMixin.merchantsSpark$extraItem;
        // The scroll stays in the slot when starting fails, so the start is retried on every run
        // until it succeeds.
        if (extra.method_31574(ModItems.ANCIENT_SPELL_SCROLL)
                && AncientTextStackData.getSpell(extra) == AncientSpell.RISE_OF_THE_DARK_REALMS) {
            beaconMixin.merchantsSpark$resetMoonWaterState();
            // The conditions short-circuit, so DarkRealmsInvasionManager.tryStart is only called
            // once the config, the field_11803 level and the class_3218 check all pass.
            if (AncientSpellConfig.isEnabled(AncientSpell.RISE_OF_THE_DARK_REALMS)
                    && beaconMixin.field_11803 >= 4
                    && world instanceof class_3218 serverWorld
                    && DarkRealmsInvasionManager.tryStart(serverWorld, pos)) {
                // extra is the stored stack itself, so shrinking it already lowers the slot's
                // count. The setter then stores the result, or field_8037 once it is empty, and
                // sends the update.
                extra.method_7934(1);
                ((BeaconExtraSlotAccess)beacon).merchantsSpark$setBeaconExtraItem(extra.method_7960() ? class_1799.field_8037 : extra);
                beaconMixin.merchantsSpark$setDarkRealmsBeam(true);
            }
            return;
        }

        // The core is never consumed; registerCoreBeacon is called again on every run while the
        // conditions hold, and the beam flag follows them.
        if (extra.method_31574(ModItems.QUANDRIX_CORE)) {
            beaconMixin.merchantsSpark$resetMoonWaterState();
            boolean active = beaconMixin.field_11803 >= 4 && world instanceof class_3218;
            beaconMixin.merchantsSpark$setQuandrixCoreBeam(active);
            if (active) {
                QuandrixCoreManager.registerCoreBeacon((class_3218)world, pos, beaconMixin.field_11803, beaconMixin.field_11795, beaconMixin.field_11799);
            }
            return;
        }

        // Any other slot content clears the quandrix beam, so removing the core turns its colors
        // off on the next run.
        beaconMixin.merchantsSpark$setQuandrixCoreBeam(false);

        if (world.method_27983() != class_1937.field_25179) {
            beaconMixin.merchantsSpark$resetMoonWaterState();
            return;
        }

        // Consumes one root and starts the ritual; from the next run on, the early ritual branch
        // takes over until the boss spawns.
        if (extra.method_31574(ModItems.SERPENT_ROOT_CORE)) {
            beaconMixin.merchantsSpark$resetMoonWaterState();
            if (beaconMixin.field_11803 >= 4 && world instanceof class_3218 serverWorld && SerpentFractalRitual.canStart(serverWorld, pos)) {
                extra.method_7934(1);
                ((BeaconExtraSlotAccess)beacon).merchantsSpark$setBeaconExtraItem(extra.method_7960() ? class_1799.field_8037 : extra);
                beaconMixin.merchantsSpark$startSerpentRitual(serverWorld, pos, beacon);
            }
            return;
        }

        if (extra.method_31574(ModItems.VAMPIRE_BLOOD)) {
            beaconMixin.merchantsSpark$resetMoonWaterState();
            if (beaconMixin.field_11803 >= 4 && world instanceof class_3218 serverWorld && BloodMoonManager.tryActivate(serverWorld, pos)) {
                extra.method_7934(1);
                ((BeaconExtraSlotAccess)beacon).merchantsSpark$setBeaconExtraItem(extra.method_7960() ? class_1799.field_8037 : extra);
                beaconMixin.merchantsSpark$setBloodMoonBeam(true);
            }
            return;
        }

        if (!MoonWaterInfusion.isWaterBottle(extra)) {
            beaconMixin.merchantsSpark$resetMoonWaterState();
            return;
        }

        // An already exposed bottle decays as soon as method_8419 or method_8546 reports weather;
        // an unexposed bottle is left as it is.
        if (beaconMixin.merchantsSpark$moonWaterExposed && (world.method_8419() || world.method_8546())) {
            ((BeaconExtraSlotAccess)beacon).merchantsSpark$setBeaconExtraItem(MoonBlessedWaterStackData.createDecayedWaterStack(extra));
            beaconMixin.merchantsSpark$resetMoonWaterState();
            return;
        }

        // Outside the night window only an exposed bottle decays. A bottle placed during the day
        // is left unchanged with progress at 0.
        if (!merchantsSpark$isNight(world)) {
            if (beaconMixin.merchantsSpark$moonWaterExposed) {
                ((BeaconExtraSlotAccess)beacon).merchantsSpark$setBeaconExtraItem(MoonBlessedWaterStackData.createDecayedWaterStack(extra));
            }
            beaconMixin.merchantsSpark$resetMoonWaterState();
            return;
        }

        // This returns without a reset, so progress and exposure are kept but not advanced while
        // the level is below 4.
        if (beaconMixin.field_11803 < 4) {
            return;
        }

        // Exposure is marked only once the bottle has qualified; from then on, daybreak or weather
        // decays it.
        if (!beaconMixin.merchantsSpark$moonWaterExposed) {
            beaconMixin.merchantsSpark$moonWaterExposed = true;
            beacon.method_5431();
        }

        // In phase field_63429 progress drops to 0 each run but exposure stays set, so the bottle
        // can still decay at daybreak.
        class_12131 moonPhase = world.method_75728().method_75694(class_12206.field_64343);
        if (moonPhase == class_12131.field_63429) {
            beaconMixin.merchantsSpark$setMoonWaterProgress(0);
            return;
        }

        // Completion needs 3600 qualifying runs in a row: at 3599 the next run reaches 3600, and
        // the blessed stack is built from the current phase.
        int next = beaconMixin.merchantsSpark$moonWaterProgress + 1;

        if (next >= 3600) {
            ((BeaconExtraSlotAccess)beacon).merchantsSpark$setBeaconExtraItem(MoonBlessedWaterStackData.createMoonBlessedWaterStack(extra, moonPhase));
            beaconMixin.merchantsSpark$resetMoonWaterState();
        } else {
            beaconMixin.merchantsSpark$setMoonWaterProgress(next);
        }
    }

    /**
     * floorMod keeps negative times in range: 37000 maps to 13000 (night), 23000 is day, and -1000
     * maps to 23000 (day).
     */
    @Unique
    private static boolean merchantsSpark$isNight(class_1937 world) {
        long timeOfDay = Math.floorMod(world.method_8532(), 24000L);
        return timeOfDay >= 13000L && timeOfDay < 23000L;
    }

    /**
     * Progress resets through its setter, which marks only on a change; the exposure flag marks
     * only when it was actually set.
     */
    @Unique
    private void merchantsSpark$resetMoonWaterState() {
        merchantsSpark$setMoonWaterProgress(0);
        if (merchantsSpark$moonWaterExposed) {
            merchantsSpark$moonWaterExposed = false;
            ((class_2586)(Object)this).method_5431();
        }
    }

    /**
     * Replaces the returned list at RETURN. The priority is serpent, then quandrix, then dark
     * realms, then blood moon; the last two share the same dark-red recolor.
     */
    @Inject(method = "method_10937", at = @At("RETURN"), cancellable = true)
    private void merchantsSpark$recolorBloodMoonBeam(CallbackInfoReturnable<List<class_10633.class_2581>> cir) {
        if (merchantsSpark$serpentRitualBeam) {
            cir.setReturnValue(merchantsSpark$recolorSerpentBeamSections(cir.getReturnValue()));
            return;
        }
        if (merchantsSpark$quandrixCoreBeam) {
            cir.setReturnValue(merchantsSpark$recolorQuandrixCoreBeamSections(cir.getReturnValue()));
            return;
        }
        if (merchantsSpark$darkRealmsBeam) {
            cir.setReturnValue(merchantsSpark$recolorBeamSections(cir.getReturnValue()));
            return;
        }
        if (!merchantsSpark$bloodMoonBeam) {
            return;
        }

        cir.setReturnValue(merchantsSpark$recolorBeamSections(cir.getReturnValue()));
    }

    /**
     * Equal values return early. Otherwise the entity is marked only at 0 or multiples of 20, so
     * steps 1 to 19 are stored without marking and step 20 marks.
     */
    @Unique
    private void merchantsSpark$setMoonWaterProgress(int value) {
        if (merchantsSpark$moonWaterProgress == value) {
            return;
        }

        merchantsSpark$moonWaterProgress = value;
        if (value == 0 || value % 20 == 0) {
            ((class_2586)(Object)this).method_5431();
        }
    }

    /**
     * Each beam setter follows one pattern: skip when unchanged, otherwise mark and send the same
     * method_8413 update as the item setter.
     */
    @Unique
    private void merchantsSpark$setBloodMoonBeam(boolean active) {
        if (merchantsSpark$bloodMoonBeam == active) {
            return;
        }

        merchantsSpark$bloodMoonBeam = active;
        class_2586 beacon = (class_2586)(Object)this;
        beacon.method_5431();
        if (beacon.method_10997() != null) {
            beacon.method_10997().method_8413(beacon.method_11016(), beacon.method_11010(), beacon.method_11010(), 2);
        }
    }

    @Unique
    private void merchantsSpark$setSerpentRitualBeam(boolean active) {
        if (merchantsSpark$serpentRitualBeam == active) {
            return;
        }

        merchantsSpark$serpentRitualBeam = active;
        class_2586 beacon = (class_2586)(Object)this;
        beacon.method_5431();
        if (beacon.method_10997() != null) {
            beacon.method_10997().method_8413(beacon.method_11016(), beacon.method_11010(), beacon.method_11010(), 2);
        }
    }

    @Unique
    private void merchantsSpark$setQuandrixCoreBeam(boolean active) {
        if (merchantsSpark$quandrixCoreBeam == active) {
            return;
        }

        merchantsSpark$quandrixCoreBeam = active;
        class_2586 beacon = (class_2586)(Object)this;
        beacon.method_5431();
        if (beacon.method_10997() != null) {
            beacon.method_10997().method_8413(beacon.method_11016(), beacon.method_11010(), beacon.method_11010(), 2);
        }
    }

    @Unique
    private void merchantsSpark$setDarkRealmsBeam(boolean active) {
        if (merchantsSpark$darkRealmsBeam == active) {
            return;
        }

        merchantsSpark$darkRealmsBeam = active;
        class_2586 beacon = (class_2586)(Object)this;
        beacon.method_5431();
        if (beacon.method_10997() != null) {
            beacon.method_10997().method_8413(beacon.method_11016(), beacon.method_11010(), beacon.method_11010(), 2);
        }
    }

    /**
     * Starts from progress 0 with a random total, turns the green beam on, plays field_14891 in
     * category field_15245 at volume 1.0 and pitch 1.45, and sends a block update.
     */
    @Unique
    private void merchantsSpark$startSerpentRitual(class_3218 world, class_2338 pos, class_2580 beacon) {
        merchantsSpark$serpentRitualActive = true;
        merchantsSpark$serpentRitualProgress = 0;
        merchantsSpark$serpentRitualTotal = SerpentFractalRitual.randomDuration(world);
        merchantsSpark$setSerpentRitualBeam(true);
        beacon.method_5431();
        world.method_8396(null, pos, class_3417.field_14891, class_3419.field_15245, 1.0f, 1.45f);
        world.method_8413(pos, beacon.method_11010(), beacon.method_11010(), 2);
    }

    /**
     * Called once per run while the ritual is active. Progress rises by one, particles get
     * progress and total, and the entity is marked every 20 steps.
     */
    @Unique
    private void merchantsSpark$tickSerpentRitual(class_3218 world, class_2338 pos, class_2580 beacon) {
        if (merchantsSpark$serpentRitualTotal <= 0) {
            merchantsSpark$serpentRitualTotal = 600;
        }

        merchantsSpark$serpentRitualProgress++;
        SerpentFractalRitual.tickParticles(world, pos, merchantsSpark$serpentRitualProgress, merchantsSpark$serpentRitualTotal);

        if (merchantsSpark$serpentRitualProgress % 20 == 0) {
            beacon.method_5431();
        }

        // With a total of 600, the boss spawns on the 600th call, then all ritual fields and the
        // beam flag are cleared.
        if (merchantsSpark$serpentRitualProgress < merchantsSpark$serpentRitualTotal) {
            return;
        }

        SerpentFractalRitual.spawnBoss(world, pos);
        merchantsSpark$serpentRitualActive = false;
        merchantsSpark$serpentRitualProgress = 0;
        merchantsSpark$serpentRitualTotal = 0;
        merchantsSpark$setSerpentRitualBeam(false);
        beacon.method_5431();
        world.method_8413(pos, beacon.method_11010(), beacon.method_11010(), 2);
    }

    /**
     * Builds a new 0x8B0000 section for each original one and calls method_10942 method_10943()
     * minus one times, so the copies keep the originals' count and sizes.
     */
    @Unique
    private static List<class_10633.class_2581> merchantsSpark$recolorBeamSections(List<class_10633.class_2581> original) {
        if (original == null || original.isEmpty()) {
            return List.of();
        }

        List<class_10633.class_2581> recolored = new ArrayList<>(original.size());
        for (class_10633.class_2581 section : original) {
            class_10633.class_2581 copy = new class_10633.class_2581(0x8B0000);
            for (int i = 1; i < section.method_10943(); i++) {
                copy.method_10942();
            }
            recolored.add(copy);
        }
        return recolored;
    }

    /**
     * Splits each section into chunks of at most 4, alternating two greens. The alternation
     * carries across sections: heights 6 and 3 give chunks 4A, 2B, 3A.
     */
    @Unique
    private static List<class_10633.class_2581> merchantsSpark$recolorSerpentBeamSections(List<class_10633.class_2581> original) {
        if (original == null || original.isEmpty()) {
            return List.of();
        }

        List<class_10633.class_2581> recolored = new ArrayList<>();
        boolean greenA = true;
        for (class_10633.class_2581 section : original) {
            int remaining = section.method_10943();
            while (remaining > 0) {
                int chunk = Math.min(4, remaining);
                class_10633.class_2581 copy = new class_10633.class_2581(greenA ? 0x22E6D1 : 0x35F06C);
                for (int i = 1; i < chunk; i++) {
                    copy.method_10942();
                }
                recolored.add(copy);
                remaining -= chunk;
                greenA = !greenA;
            }
        }

        return recolored;
    }

    /**
     * Splits sections into chunks of at most 3, cycling three colors with an index that continues
     * across sections. A height of 7 gives chunks 3, 3, 1 colored 0, 1, 2, and the next section
     * starts at color 0.
     */
    @Unique
    private static List<class_10633.class_2581> merchantsSpark$recolorQuandrixCoreBeamSections(List<class_10633.class_2581> original) {
        if (original == null || original.isEmpty()) {
            return List.of();
        }

        List<class_10633.class_2581> recolored = new ArrayList<>();
        int colorIndex = 0;
        int[] colors = new int[]{0x22E6D1, 0x35F06C, 0x2B8BFF};
        for (class_10633.class_2581 section : original) {
            int remaining = section.method_10943();
            while (remaining > 0) {
                int chunk = Math.min(3, remaining);
                class_10633.class_2581 copy = new class_10633.class_2581(colors[colorIndex % colors.length]);
                for (int i = 1; i < chunk; i++) {
                    copy.method_10942();
                }
                recolored.add(copy);
                remaining -= chunk;
                colorIndex++;
            }
        }
        return recolored;
    }
}

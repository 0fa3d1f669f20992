/*
 * Adds per-player state behind four access interfaces and hooks five methods of class_1657. Other
 * code reaches the unique fields only through the getters and setters below. TAIL injections into
 * method_5652 and method_5749 write each field under its own key and read it back with defaults,
 * and SoulbondEffectHandler saves and loads kept items in those same calls, but only for
 * class_3222 instances. The method_7269 hook refuses sleep during a blood moon or a Dark Realms
 * invasion. The method_7255 hook passes its experience argument through MoonSpiritBlessingHandler.
 */
package com.welratec.merchants_spark.mixin;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.welratec.merchants_spark.ancient.DarkRealmsInvasionManager;
import com.welratec.merchants_spark.blood.BloodMoonManager;
import com.welratec.merchants_spark.enchant.effect.SoulbondEffectHandler;
import com.welratec.merchants_spark.enchant.effect.LandfallChunkAccess;
import com.welratec.merchants_spark.moon.MoonSpiritBlessingAccess;
import com.welratec.merchants_spark.moon.MoonSpiritBlessingHandler;
import com.welratec.merchants_spark.quest.PlayerQuestInventory;
import com.welratec.merchants_spark.quest.QuestInventoryAccess;
import com.welratec.merchants_spark.wine.WineBottleStateAccess;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_12131;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3902;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds quest inventory, landfall chunk, moon spirit and wine bottle state to every player; the
 * unique fields are per player and saved and loaded with the player below, as are the soulbond
 * items kept for a dead player.
 */
@Mixin(class_1657.class)
public abstract class PlayerMixin implements QuestInventoryAccess, LandfallChunkAccess, MoonSpiritBlessingAccess, WineBottleStateAccess {
    /**
     * These keys link the save and load hooks below. Renaming one makes existing saves fall back
     * to the load defaults for that value.
     */
    @Unique
    private static final String merchantsSpark$MOON_SPIRIT_BLESSING_KEY = "MerchantsSparkMoonSpiritBlessing";
    @Unique
    private static final String merchantsSpark$MOON_SPIRIT_PHASE_KEY = "MerchantsSparkMoonSpiritPhase";
    @Unique
    private static final String merchantsSpark$MOON_SPIRIT_HEAL_NIGHT_KEY = "MerchantsSparkMoonSpiritHealNight";
    @Unique
    private static final String merchantsSpark$WINE_BOTTLE_STAGE_KEY = "MerchantsSparkWineBottleStage";
    @Unique
    private static final String merchantsSpark$WINE_BOTTLE_EXPIRES_AT_KEY = "MerchantsSparkWineBottleExpiresAt";

    /**
     * Stays null until the first call to merchantsSpark$getQuestInventory, so always read it
     * through that getter.
     */
    @Unique
    private PlayerQuestInventory merchantsSpark$questInventory;

    /**
     * Being a set, it rejects a duplicate chunk key on add. The field is final, so loading clears
     * and refills it instead of replacing it.
     */
    @Unique
    private final Set<String> merchantsSpark$visitedLandfallChunks = new HashSet<>();

    @Unique
    private boolean merchantsSpark$moonSpiritBlessing;

    /**
     * Null means no phase is recorded; the save hook writes it as ordinal -1.
     */
    @Unique
    private class_12131 merchantsSpark$moonSpiritBlessingPhase;

    /**
     * The value -1 means no heal night is recorded yet, and it is also the load default.
     */
    @Unique
    private long merchantsSpark$lastMoonSpiritHealNight = -1L;

    /**
     * Never negative: both the setter and the load hook clamp it with Math.max, and 0 is the
     * default.
     */
    @Unique
    private int merchantsSpark$wineBottleStage;

    @Unique
    private long merchantsSpark$wineBottleExpiresAt;

    /**
     * Builds the inventory on first use with this instance as its owner, then returns that same
     * object on every later call, so the load hook and other callers share one inventory.
     */
    @Override
    public PlayerQuestInventory merchantsSpark$getQuestInventory() {
        if (this.merchantsSpark$questInventory == null) {
            this.merchantsSpark$questInventory = new PlayerQuestInventory((class_1657) (Object) this);
        }

        return this.merchantsSpark$questInventory;
    }

    /**
     * Returns true only the first time a key is added; a repeated key returns false and leaves the
     * set unchanged.
     */
    @Override
    public boolean merchantsSpark$markLandfallChunkVisited(String chunkKey) {
        return this.merchantsSpark$visitedLandfallChunks.add(chunkKey);
    }

    @Override
    public boolean merchantsSpark$hasMoonSpiritBlessing() {
        return this.merchantsSpark$moonSpiritBlessing;
    }

    @Override
    public void merchantsSpark$setMoonSpiritBlessing(boolean active) {
        this.merchantsSpark$moonSpiritBlessing = active;
    }

    @Override
    public class_12131 merchantsSpark$getMoonSpiritBlessingPhase() {
        return this.merchantsSpark$moonSpiritBlessingPhase;
    }

    @Override
    public void merchantsSpark$setMoonSpiritBlessingPhase(class_12131 moonPhase) {
        this.merchantsSpark$moonSpiritBlessingPhase = moonPhase;
    }

    @Override
    public long merchantsSpark$getLastMoonSpiritHealNight() {
        return this.merchantsSpark$lastMoonSpiritHealNight;
    }

    @Override
    public void merchantsSpark$setLastMoonSpiritHealNight(long nightIndex) {
        this.merchantsSpark$lastMoonSpiritHealNight = nightIndex;
    }

    @Override
    public int merchantsSpark$getWineBottleStage() {
        return this.merchantsSpark$wineBottleStage;
    }

    @Override
    public void merchantsSpark$setWineBottleStage(int stage) {
        // Clamps negatives, so a stage of -3 is stored as 0.
        this.merchantsSpark$wineBottleStage = Math.max(0, stage);
    }

    @Override
    public long merchantsSpark$getWineBottleExpiresAt() {
        return this.merchantsSpark$wineBottleExpiresAt;
    }

    @Override
    public void merchantsSpark$setWineBottleExpiresAt(long expiresAt) {
        this.merchantsSpark$wineBottleExpiresAt = Math.max(0L, expiresAt);
    }

    /**
     * Runs after the target's own body and adds the mod's entries to the same view.
     */
    @Inject(method = "method_5652", at = @At("TAIL"))
    private void merchantsSpark$writeQuestInventory(class_11372 view, CallbackInfo ci) {
        view.method_71468(
                "MerchantsSparkQuestInventory",
                class_1799.field_49266.listOf(),
                this.merchantsSpark$getQuestInventory().toSavedList()
        );
        view.method_71468(
                "MerchantsSparkLandfallChunks",
                Codec.STRING.listOf(),
                List.copyOf(this.merchantsSpark$visitedLandfallChunks)
        );
        view.method_71472(merchantsSpark$MOON_SPIRIT_BLESSING_KEY, this.merchantsSpark$moonSpiritBlessing);
        view.method_71465(
                merchantsSpark$MOON_SPIRIT_PHASE_KEY,
                this.merchantsSpark$moonSpiritBlessingPhase == null ? -1 : this.merchantsSpark$moonSpiritBlessingPhase.ordinal()
        );
        view.method_71466(merchantsSpark$MOON_SPIRIT_HEAL_NIGHT_KEY, this.merchantsSpark$lastMoonSpiritHealNight);
        view.method_71465(merchantsSpark$WINE_BOTTLE_STAGE_KEY, this.merchantsSpark$wineBottleStage);
        view.method_71466(merchantsSpark$WINE_BOTTLE_EXPIRES_AT_KEY, this.merchantsSpark$wineBottleExpiresAt);
        if ((Object) this instanceof class_3222 player) {
            SoulbondEffectHandler.saveKeptItems(player, view);
        }
    }

    @Inject(method = "method_5749", at = @At("TAIL"))
    private void merchantsSpark$readQuestInventory(class_11368 view, CallbackInfo ci) {
        // A missing entry becomes an empty list, which is then handed to fromSavedList.
        List<class_1799> stacks = view.method_71426("MerchantsSparkQuestInventory", class_1799.field_49266.listOf())
                .orElse(List.of());
        this.merchantsSpark$getQuestInventory().fromSavedList(stacks);
        // Cleared first so chunks from before this load cannot survive it; a missing key leaves
        // the set empty.
        this.merchantsSpark$visitedLandfallChunks.clear();
        this.merchantsSpark$visitedLandfallChunks.addAll(
                view.method_71426("MerchantsSparkLandfallChunks", Codec.STRING.listOf())
                        .orElse(List.of())
        );
        this.merchantsSpark$moonSpiritBlessing = view.method_71433(merchantsSpark$MOON_SPIRIT_BLESSING_KEY, false);
        int phaseOrdinal = view.method_71424(merchantsSpark$MOON_SPIRIT_PHASE_KEY, -1);
        // An ordinal outside the enum's range, including the -1 written for null, falls back to
        // field_63425 if the blessing flag is set and to null otherwise. For example, flag true
        // with -1 gives field_63425, and flag false with -1 gives null.
        this.merchantsSpark$moonSpiritBlessingPhase = phaseOrdinal >= 0 && phaseOrdinal < class_12131.values().length
                ? class_12131.values()[phaseOrdinal]
                : (this.merchantsSpark$moonSpiritBlessing ? class_12131.field_63425 : null);
        this.merchantsSpark$lastMoonSpiritHealNight = view.method_71425(merchantsSpark$MOON_SPIRIT_HEAL_NIGHT_KEY, -1L);
        this.merchantsSpark$wineBottleStage = Math.max(0, view.method_71424(merchantsSpark$WINE_BOTTLE_STAGE_KEY, 0));
        this.merchantsSpark$wineBottleExpiresAt = Math.max(0L, view.method_71425(merchantsSpark$WINE_BOTTLE_EXPIRES_AT_KEY, 0L));
        if ((Object) this instanceof class_3222 player) {
            SoulbondEffectHandler.loadKeptItems(player, view);
        }
    }

    /**
     * Cancels at HEAD with a left result that carries the message, so the target body never runs.
     */
    @Inject(method = "method_7269", at = @At("HEAD"), cancellable = true)
    private void merchantsSpark$blockSleepDuringBloodMoon(class_2338 pos, CallbackInfoReturnable<Either<class_1657.class_1658, class_3902>> cir) {
        class_1657 player = (class_1657) (Object) this;
        // Blood moon is tested first, so its message wins when an invasion is also running. When
        // neither holds, the hook returns and the target runs as usual.
        if (!BloodMoonManager.isActive(player.method_73183())) {
            if (!DarkRealmsInvasionManager.isRunning()) {
                return;
            }

            cir.setReturnValue(
                    Either.left(
                            new class_1657.class_1658(
                                    class_2561.method_43470("The Dark Realms will not let you sleep.")
                            )
                    )
            );
            return;
        }

        cir.setReturnValue(
                Either.left(
                        new class_1657.class_1658(
                                class_2561.method_43470("The Blood Moon will not let you sleep.")
                        )
                )
        );
    }

    @ModifyVariable(method = "method_7255", at = @At("HEAD"), argsOnly = true)
    private int merchantsSpark$applyMoonlightXpBonus(int experience) {
        // Rewrites the argument before the target reads it; instances that are not class_3222 keep
        // the value unchanged.
        return (Object) this instanceof class_3222 player ? MoonSpiritBlessingHandler.applyMoonlightXpBonus(player, experience) : experience;
    }
}

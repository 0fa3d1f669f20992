/*
 * Thrown projectile whose kind, display item, damage, area radius and serpent core level live in
 * synced data entries, so client visuals and server logic read the same values; the same values
 * are also written to and read back from save data. The server-side constructor fills them from
 * the caller and places the shot at its owner. Each tick either expires it after MAX_LIFETIME or,
 * on the client, draws a trail. On impact, server-side only, it damages the entity hit and
 * optionally everything in the radius, plays kind-specific effects, may spawn fractal shrapnel for
 * QUANDRIX shots, then removes itself.
 */
package com.welratec.merchants_spark.world.entity;

import com.welratec.merchants_spark.init.ModEntities;
import com.welratec.merchants_spark.quandrix.FractalShrapnelHandler;

import java.util.List;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1682;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_239;
import net.minecraft.class_2390;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3856;
import net.minecraft.class_3966;

public class MerchantProjectileEntity extends class_1682 implements class_3856 {
    /**
     * Each entry registered here must also get a default in the data-builder override below,
     * otherwise the entry has no initial value.
     */
    private static final class_2940<class_1799> DATA_ITEM = class_2945.method_12791(
            MerchantProjectileEntity.class,
            class_2943.field_13322);
    private static final class_2940<Integer> DATA_KIND = class_2945.method_12791(
            MerchantProjectileEntity.class,
            class_2943.field_13327);
    private static final class_2940<Float> DATA_DAMAGE = class_2945.method_12791(
            MerchantProjectileEntity.class,
            class_2943.field_13320);
    private static final class_2940<Float> DATA_RADIUS = class_2945.method_12791(
            MerchantProjectileEntity.class,
            class_2943.field_13320);
    private static final class_2940<Integer> DATA_SERPENT_EMPOWERED_CORE_LEVEL = class_2945.method_12791(
            MerchantProjectileEntity.class,
            class_2943.field_13327);

    private static final String NBT_ITEM = "Item";
    private static final String NBT_KIND = "Kind";
    private static final String NBT_DAMAGE = "Damage";
    private static final String NBT_RADIUS = "Radius";
    private static final String NBT_SERPENT_EMPOWERED_CORE_LEVEL = "SerpentEmpoweredCoreLevel";
    /**
     * Lifetime limit in ticks: 20 * 6 = 120.
     */
    private static final int MAX_LIFETIME = 20 * 6;

    /**
     * Kinds are stored by their int id in synced data and save data, so changing an existing id
     * changes how already-saved projectiles load.
     */
    public enum Kind {
        FIRE(0),
        MAGIC(1),
        POTION(2),
        ROCK(3),
        QUANDRIX(4),
        CLERIC_MAGIC(5);

        private final int id;

        Kind(int id) {
            this.id = id;
        }

        /**
         * Linear lookup that falls back to MAGIC for unknown ids, for example byId(9) returns
         * MAGIC, so corrupt or future ids never yield null.
         */
        private static Kind byId(int id) {
            for (Kind kind : values()) {
                if (kind.id == id) {
                    return kind;
                }
            }
            return MAGIC;
        }
    }

    public MerchantProjectileEntity(class_1299<? extends MerchantProjectileEntity> type, class_1937 level) {
        super(type, level);
    }

    public MerchantProjectileEntity(class_3218 level, class_1309 owner, Kind kind, class_1799 displayItem,
            float damage, float radius) {
        // Delegates to the basic constructor with the registered projectile type, then overwrites
        // the synced defaults through the clamping setters.
        this(ModEntities.MERCHANT_PROJECTILE, level);
        method_7432(owner);
        setKind(kind);
        setDisplayItem(displayItem);
        setDamage(damage);
        setRadius(radius);
        // Spawns at the owner's horizontal position, 0.1 below its eye height.
        this.method_5814(owner.method_23317(), owner.method_23320() - 0.1, owner.method_23321());
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        // Defaults are MAGIC kind, damage 4 and radius 0, which means a shot without an explicit
        // radius does only single-target damage.
        builder.method_56912(DATA_ITEM, new class_1799(class_1802.field_8814));
        builder.method_56912(DATA_KIND, Kind.MAGIC.id);
        builder.method_56912(DATA_DAMAGE, 4.0f);
        builder.method_56912(DATA_RADIUS, 0.0f);
        builder.method_56912(DATA_SERPENT_EMPOWERED_CORE_LEVEL, 0);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // An expired shot never reaches the impact path, so it deals no damage; only a QUANDRIX
        // shot may still leave shrapnel at its current position.
        if (this.field_6012 > MAX_LIFETIME) {
            if (this.method_73183() instanceof class_3218 serverLevel) {
                tryCreateFractalShrapnel(serverLevel, this.method_73189());
            }
            this.method_31472();
            return;
        }
        // Trail particles are client-only and placed a quarter of the current motion behind the
        // projectile, so they appear behind it rather than on top of it.
        if (this.method_73183().method_8608()) {
            class_243 motion = this.method_18798();
            this.method_73183().method_8406(trailParticle(),
                    this.method_23317() - motion.field_1352 * 0.25,
                    this.method_23318() - motion.field_1351 * 0.25,
                    this.method_23321() - motion.field_1350 * 0.25,
                    0.0,
                    0.0,
                    0.0);
        }
    }

    @Override
    public class_1799 method_7495() {
        class_1799 stack = this.field_6011.method_12789(DATA_ITEM);
        // Guards against an empty stack reaching the renderer by substituting the same default
        // item used in the data defaults.
        return stack.method_7960() ? new class_1799(class_1802.field_8814) : stack;
    }

    @Override
    protected void method_7488(class_239 hitResult) {
        // The superclass collision handling runs first, and all damage and effects after it are
        // server-only.
        super.method_7488(hitResult);
        if (!(this.method_73183() instanceof class_3218 serverLevel)) {
            return;
        }

        if (hitResult instanceof class_3966 entityHitResult) {
            // A direct entity hit takes full damage here, and if radius is above zero the same
            // target can also be caught by the area pass below.
            damageSingle(serverLevel, entityHitResult.method_17782(), getDamage());
        }

        float radius = getRadius();
        if (radius > 0.0f) {
            damageArea(serverLevel, hitResult.method_17784(), radius);
        }

        playImpact(serverLevel, hitResult.method_17784());
        // Shrapnel is tried before removal so it uses the impact point, not the position at the
        // next tick.
        tryCreateFractalShrapnel(serverLevel, hitResult.method_17784());
        this.method_31472();
    }

    @Override
    protected double method_7490() {
        // ROCK and POTION shots fall seven times faster than the others (0.035 against 0.005).
        return getKind() == Kind.ROCK || getKind() == Kind.POTION ? 0.035d : 0.005d;
    }

    @Override
    protected boolean method_26958(class_1297 entity) {
        // Lets shots pass through guardian segments owned by the same entity that fired them, so a
        // guardian cannot block its own projectiles.
        if (entity instanceof SerpentFractalGuardianSegmentEntity segment && segment.isOwnedBy(this.method_24921())) {
            return false;
        }
        return super.method_26958(entity);
    }

    @Override
    protected void method_5652(class_11372 output) {
        super.method_5652(output);
        // The current getter values are written so the empty-stack fallback is saved, not an empty
        // item.
        output.method_71468(NBT_ITEM, class_1799.field_24671, method_7495());
        output.method_71465(NBT_KIND, getKind().id);
        output.method_71464(NBT_DAMAGE, getDamage());
        output.method_71464(NBT_RADIUS, getRadius());
        output.method_71465(NBT_SERPENT_EMPOWERED_CORE_LEVEL, getSerpentEmpoweredCoreLevel());
    }

    @Override
    protected void method_5749(class_11368 input) {
        super.method_5749(input);
        // Each missing key falls back to the value already in synced data, so loading leaves
        // defaults or constructor values untouched where a key is absent.
        setDisplayItem(input.method_71426(NBT_ITEM, class_1799.field_24671).orElse(method_7495()));
        // Unknown stored ids go through byId and become MAGIC.
        setKind(Kind.byId(input.method_71424(NBT_KIND, Kind.MAGIC.id)));
        setDamage(input.method_71423(NBT_DAMAGE, getDamage()));
        setRadius(input.method_71423(NBT_RADIUS, getRadius()));
        setSerpentEmpoweredCoreLevel(input.method_71424(NBT_SERPENT_EMPOWERED_CORE_LEVEL, 0));
    }

    /**
     * Segments are handled before the living-entity check: a segment not owned by this shot's
     * owner is damaged without going through canDamage, while any other non-living target is
     * ignored.
     */
    private void damageSingle(class_3218 level, class_1297 target, float damage) {
        if (target instanceof SerpentFractalGuardianSegmentEntity segment) {
            if (!segment.isOwnedBy(this.method_24921())) {
                segment.method_64397(level, damageSource(), damage);
            }
            return;
        }
        if (!(target instanceof class_1309 livingTarget) || !canDamage(livingTarget)) {
            return;
        }
        livingTarget.method_64397(level, damageSource(), damage);
    }

    private void damageArea(class_3218 level, class_243 center, float radius) {
        // The query box is a cube of side 2 * radius around the impact point, so targets in its
        // corners can be up to radius * sqrt(3) away; the distance factor below clamps those to
        // zero.
        class_238 box = new class_238(
                center.field_1352 - radius,
                center.field_1351 - radius,
                center.field_1350 - radius,
                center.field_1352 + radius,
                center.field_1351 + radius,
                center.field_1350 + radius);
        // The filter drops the owner and anything canDamage rejects before damage is scaled.
        List<class_1309> targets = level.method_8390(class_1309.class, box, this::canDamage);
        for (class_1309 target : targets) {
            // Falls linearly from 1 at the centre to 0 at radius; with damage 10 and radius 4, a
            // target 2 away gets factor 0.5 and 10 * (0.45 + 0.275) = 7.25 damage, and one at the
            // edge gets 4.5, never below 1.
            float distanceFactor = 1.0f - Math.min(1.0f, (float) (target.method_73189().method_1022(center) / radius));
            float damage = Math.max(1.0f, getDamage() * (0.45f + distanceFactor * 0.55f));
            // Knockback applies only to ROCK shots and only when the damage call reports success,
            // so immune or blocked targets are not pushed.
            if (target.method_64397(level, damageSource(), damage) && getKind() == Kind.ROCK) {
                class_243 push = target.method_73189().method_1020(center);
                // Skipped for targets almost exactly at the centre, where normalising a near-zero
                // vector would give no usable direction.
                if (push.method_1027() > 0.01) {
                    // The push uses the normalised 3D offset, so a target well above or below the
                    // centre gets less horizontal push; strength runs from 0.55 at the edge to 1.0
                    // at the centre, and the vertical lift from 0.22 to 0.40.
                    push = push.method_1029().method_1021(0.55 + distanceFactor * 0.45);
                    target.method_5762(push.field_1352, 0.22 + distanceFactor * 0.18, push.field_1350);
                }
            }
        }
    }

    /**
     * The owner is never a valid target; merchant owners decide targets through their own rule,
     * and any other owner only requires the target to be alive.
     */
    private boolean canDamage(class_1309 target) {
        if (target == this.method_24921()) {
            return false;
        }
        class_1297 owner = this.method_24921();
        if (owner instanceof MerchantEntity merchant) {
            return merchant.canAttackMerchantTarget(target);
        }
        return target.method_5805();
    }

    private class_1282 damageSource() {
        class_1297 owner = this.method_24921();
        // An exhaustive switch over Kind, so adding a Kind will not compile until it gets a case
        // here, in the sound switch and in both particle methods.
        return switch (getKind()) {
            case FIRE -> this.method_48923().method_48819(this, owner);
            case MAGIC, POTION, QUANDRIX, CLERIC_MAGIC -> this.method_48923().method_48815(this, owner);
            // The ROCK source accepts only a living attacker, so a non-living owner is passed as
            // null.
            case ROCK -> this.method_48923().method_48800(this, owner instanceof class_1309 living ? living : null);
        };
    }

    private void playImpact(class_3218 level, class_243 pos) {
        Kind kind = getKind();
        // ROCK impacts spawn two bursts (36 block particles plus 18 more) and skip the kind-based
        // impact particle used by every other kind.
        if (kind == Kind.ROCK) {
            level.method_65096(new class_2388(class_2398.field_11217, class_2246.field_10445.method_9564()),
                    pos.field_1352,
                    pos.field_1351,
                    pos.field_1350,
                    36,
                    0.55,
                    0.35,
                    0.55,
                    0.08);
            level.method_65096(class_2398.field_11203,
                    pos.field_1352,
                    pos.field_1351 + 0.05,
                    pos.field_1350,
                    18,
                    0.45,
                    0.22,
                    0.45,
                    0.04);
        } else {
            // FIRE uses 12 particles, and every other non-rock kind uses 8.
            level.method_65096(impactParticle(),
                    pos.field_1352,
                    pos.field_1351,
                    pos.field_1350,
                    kind == Kind.FIRE ? 12 : 8,
                    0.25,
                    0.25,
                    0.25,
                    0.03);
        }
        level.method_43128(
                null,
                pos.field_1352,
                pos.field_1351,
                pos.field_1350,
                switch (kind) {
                    case FIRE -> class_3417.field_15152.comp_349();
                    case MAGIC, CLERIC_MAGIC -> class_3417.field_14858;
                    case POTION -> class_3417.field_14839;
                    case ROCK -> class_3417.field_15026;
                    case QUANDRIX -> class_3417.field_26980;
                },
                class_3419.field_15254,
                kind == Kind.ROCK ? 1.1f : kind == Kind.FIRE ? 0.65f : 0.5f,
                kind == Kind.ROCK ? 0.65f : 1.1f);
    }

    private class_2394 trailParticle() {
        return switch (getKind()) {
            case FIRE -> class_2398.field_11240;
            case MAGIC -> class_2398.field_29644;
            case POTION -> class_2398.field_11249;
            case ROCK -> class_2398.field_11203;
            // QUANDRIX and CLERIC_MAGIC build coloured particles from an RGB value and a size; the
            // impact versions below use larger sizes (1.4 against 1.1).
            case QUANDRIX -> new class_2390(0x22E6D1, 1.1f);
            case CLERIC_MAGIC -> new class_2390(0xFFD84A, 1.1f);
        };
    }

    private class_2394 impactParticle() {
        return switch (getKind()) {
            case FIRE -> class_2398.field_11236;
            case MAGIC -> class_2398.field_29644;
            case POTION -> class_2398.field_11249;
            case ROCK -> class_2398.field_11203;
            case QUANDRIX -> new class_2390(0x64F06A, 1.4f);
            case CLERIC_MAGIC -> new class_2390(0xFFE36A, 1.4f);
        };
    }

    public Kind getKind() {
        return Kind.byId(this.field_6011.method_12789(DATA_KIND));
    }

    private void setKind(Kind kind) {
        this.field_6011.method_12778(DATA_KIND, kind.id);
    }

    private void setDisplayItem(class_1799 stack) {
        // A null or empty stack is replaced with the default item, and any other stack is stored
        // with count 1.
        this.field_6011.method_12778(DATA_ITEM, stack == null || stack.method_7960() ? new class_1799(class_1802.field_8814) : stack.method_46651(1));
    }

    private float getDamage() {
        return this.field_6011.method_12789(DATA_DAMAGE);
    }

    private void setDamage(float damage) {
        // Negative damage is clamped to 0.
        this.field_6011.method_12778(DATA_DAMAGE, Math.max(0.0f, damage));
    }

    private float getRadius() {
        return this.field_6011.method_12789(DATA_RADIUS);
    }

    private void setRadius(float radius) {
        // Negative radii are clamped to 0, which disables the area pass.
        this.field_6011.method_12778(DATA_RADIUS, Math.max(0.0f, radius));
    }

    public void setSerpentEmpoweredCoreLevel(int coreLevel) {
        // Clamped to the range 0..4, for example 7 becomes 4 and -2 becomes 0.
        this.field_6011.method_12778(DATA_SERPENT_EMPOWERED_CORE_LEVEL, Math.max(0, Math.min(4, coreLevel)));
    }

    public int getSerpentEmpoweredCoreLevel() {
        return this.field_6011.method_12789(DATA_SERPENT_EMPOWERED_CORE_LEVEL);
    }

    public boolean shouldRenderItemModel() {
        // CLERIC_MAGIC is the only kind drawn without its item model.
        return getKind() != Kind.CLERIC_MAGIC;
    }

    public float getClientRenderScale() {
        return getKind() == Kind.ROCK ? 1.55f : 0.8f;
    }

    private void tryCreateFractalShrapnel(class_3218 level, class_243 pos) {
        // Only QUANDRIX shots fired by a serpent fractal guardian reach the handler, which
        // receives the stored core level and decides whether shrapnel appears.
        if (getKind() != Kind.QUANDRIX || !(this.method_24921() instanceof SerpentFractalGuardianEntity serpent)) {
            return;
        }
        FractalShrapnelHandler.maybeCreate(level, pos, serpent, getSerpentEmpoweredCoreLevel());
    }
}

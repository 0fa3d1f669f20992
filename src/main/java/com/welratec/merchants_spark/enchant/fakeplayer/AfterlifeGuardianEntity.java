/*
 * Defines an entity that stays near a fixed anchor. setGuardAnchor stores a floored position and a
 * radius of at least 10. setGuardianIdentity copies a name and an optional texture string into two
 * String entries in field_6011, and method_5652 and method_5749 save and restore all of these
 * values. When method_73183().method_8608() is false, method_5773 works on every fifth value of
 * field_6012: it drops any target that is not a live class_1588 inside the radius, then paths the
 * entity back to the anchor, or teleports it there once it is beyond radius plus 4. Its own hits
 * land only on live class_1588 instances, and its method_64397 override returns false for every
 * call.
 */
package com.welratec.merchants_spark.enchant.fakeplayer;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1314;
import net.minecraft.class_1347;
import net.minecraft.class_1361;
import net.minecraft.class_1366;
import net.minecraft.class_1399;
import net.minecraft.class_1400;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

public class AfterlifeGuardianEntity extends class_1314 {

    /**
     * Two String entries are created through class_2945.method_12791 and kept in field_6011.
     * method_5693 gives them their defaults, setGuardianIdentity and method_5749 overwrite them,
     * and getGuardianName and getGuardianTextureBase64 read them back.
     */
    private static final class_2940<String> GUARDIAN_NAME = class_2945.method_12791(AfterlifeGuardianEntity.class, class_2943.field_13326);
    private static final class_2940<String> GUARDIAN_TEXTURE = class_2945.method_12791(AfterlifeGuardianEntity.class, class_2943.field_13326);

    private static final String NBT_GUARD_X = "ms_guard_x";
    private static final String NBT_GUARD_Y = "ms_guard_y";
    private static final String NBT_GUARD_Z = "ms_guard_z";
    private static final String NBT_GUARD_RADIUS = "ms_guard_radius";

    /**
     * These are anchor coordinates floored from doubles, and distance checks measure from the
     * centre (guardX + 0.5, guardY, guardZ + 0.5). They stay 0 until setGuardAnchor or method_5749
     * assigns them.
     */
    private int guardX;
    private int guardY;
    private int guardZ;
    /**
     * This is the guard radius around the centre. setGuardAnchor and method_5749 both raise it to
     * at least 10, and this starting 12 is kept only when neither of them runs.
     */
    private int guardRadius = 12;

    public AfterlifeGuardianEntity(class_1299<? extends class_1314> type, class_1937 world) {
        super(type, world);
        this.field_6194 = 0;
    }

    /**
     * These are attribute defaults layered on class_1308.method_26828(). The field_23721 value of
     * 6.0 is what method_6121 reads as the damage of each hit.
     */
    public static class_5132.class_5133 createAttributes() {
        return class_1308.method_26828()
                .method_26868(class_5134.field_23716, 40.0D)
                .method_26868(class_5134.field_23719, 0.33D)
                .method_26868(class_5134.field_23721, 6.0D)
                .method_26868(class_5134.field_23717, 24.0D)
                .method_26868(class_5134.field_23718, 1.0D);
    }

    @Override
    protected void method_5959() {
        this.field_6201.method_6277(0, new class_1347(this));
        this.field_6201.method_6277(1, new class_1366(this, 1.2D, true));
        this.field_6201.method_6277(2, new class_1361(this, class_1657.class, 12.0F));

        // The target selector gets class_1399 and then class_1400 restricted to class_1588. That
        // matches the only target type method_5773 keeps and the only type method_6121 will
        // damage.
        this.field_6185.method_6277(1, new class_1399(this));
        this.field_6185.method_6277(2, new class_1400<>(this, class_1588.class, true));
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        // Until an identity is set the name is Steve and the texture is empty, the same empty
        // string setGuardianIdentity stores for a null texture.
        builder.method_56912(GUARDIAN_NAME, "Steve");
        builder.method_56912(GUARDIAN_TEXTURE, "");
    }

    public void setGuardianIdentity(MadnessIdentity identity) {
        this.field_6011.method_12778(GUARDIAN_NAME, identity.name());
        // A null texture is stored as an empty string, so getGuardianTextureBase64 returns ""
        // rather than null.
        this.field_6011.method_12778(GUARDIAN_TEXTURE, identity.textureBase64() == null ? "" : identity.textureBase64());
        this.method_5665(null);
        this.method_5880(false);
    }

    public void setGuardAnchor(double x, double y, double z, int radius) {
        // Flooring maps, for example, x = -3.2 to -4 where a plain cast would give -3, so negative
        // coordinates land in the integer cell that contains them.
        this.guardX = (int) Math.floor(x);
        this.guardY = (int) Math.floor(y);
        this.guardZ = (int) Math.floor(z);
        // Small radii are raised, so radius 6 becomes 10 while radius 20 stays 20.
        this.guardRadius = Math.max(10, radius);
    }

    public String getGuardianName() {
        return this.field_6011.method_12789(GUARDIAN_NAME);
    }

    public String getGuardianTextureBase64() {
        return this.field_6011.method_12789(GUARDIAN_TEXTURE);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (this.method_73183().method_8608()) {
            return;
        }

        // The checks below run only when field_6012 is a multiple of 5, so a stray or a bad target
        // is corrected on every fifth call rather than on each one.
        if (this.field_6012 % 5 != 0) {
            return;
        }

        // Only keep live monsters inside the guarded area as targets
        if (!(this.method_5968() instanceof class_1588 target) || !target.method_5805() || !isWithinGuardRadius(target.method_23317(), target.method_23318(), target.method_23321())) {
            this.method_5980(null);
        }

        // Outside the radius the entity heads back to the centre at speed 1.25. With radius 12 it
        // walks back when it is between 12 and 16 blocks out, and it is teleported past 16, which
        // is a distance squared above 256.
        if (!isWithinGuardRadius(this.method_23317(), this.method_23318(), this.method_23321())) {
            this.method_5942().method_6340();
            this.method_5942().method_6337(this.guardX + 0.5D, this.guardY, this.guardZ + 0.5D, 1.25D);
            // Too far away to walk back: snap to the anchor
            if (distanceToGuardCenterSqr() > Math.pow(this.guardRadius + 4.0D, 2.0D)) {
                this.method_5808(this.guardX + 0.5D, this.guardY, this.guardZ + 0.5D, this.method_36454(), this.method_36455());
                // The path set just above is cleared again, because the teleport has already put
                // the entity on the centre.
                this.method_5942().method_6340();
            }
        } else if (this.method_5968() == null && distanceToGuardCenterSqr() > 2.25D) {
            this.method_5942().method_6337(this.guardX + 0.5D, this.guardY, this.guardZ + 0.5D, 1.0D);
        }
    }

    @Override
    public boolean method_6121(class_3218 world, class_1297 target) {
        // Only live class_1588 targets are hit, using the field_23721 attribute value (6.0 by
        // default) and a source from method_48923().method_48812(this). Any other target returns
        // false without being damaged.
        if (target instanceof class_1588 monster && monster.method_5805()) {
            float damage = (float) this.method_45325(class_5134.field_23721);
            return monster.method_64397(world, this.method_48923().method_48812(this), damage);
        }
        return false;
    }

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        // This returns false for every source and amount and never calls super, so the parent
        // handling is never reached.
        return false;
    }

    @Override
    protected void method_5652(class_11372 view) {
        super.method_5652(view);
        // Anchor and radius are written under the NBT_GUARD_* keys, and name and texture under
        // literal keys. method_5749 reads the same keys, so renaming a key here needs the same
        // change there.
        view.method_71465(NBT_GUARD_X, this.guardX);
        view.method_71465(NBT_GUARD_Y, this.guardY);
        view.method_71465(NBT_GUARD_Z, this.guardZ);
        view.method_71465(NBT_GUARD_RADIUS, this.guardRadius);

        view.method_71469("ms_guard_name", this.getGuardianName());
        view.method_71469("ms_guard_texture", this.getGuardianTextureBase64());
    }

    @Override
    protected void method_5749(class_11368 view) {
        super.method_5749(view);
        // Each read falls back to the current field value when its key is absent. The radius gets
        // the same floor of 10 as setGuardAnchor, so a saved 5 loads as 10.
        this.guardX = view.method_71424(NBT_GUARD_X, this.guardX);
        this.guardY = view.method_71424(NBT_GUARD_Y, this.guardY);
        this.guardZ = view.method_71424(NBT_GUARD_Z, this.guardZ);
        this.guardRadius = Math.max(10, view.method_71424(NBT_GUARD_RADIUS, this.guardRadius));

        // Name and texture are put back into field_6011, and each defaults to the value already
        // held there when its key is missing.
        this.field_6011.method_12778(GUARDIAN_NAME, view.method_71428("ms_guard_name", this.getGuardianName()));
        this.field_6011.method_12778(GUARDIAN_TEXTURE, view.method_71428("ms_guard_texture", this.getGuardianTextureBase64()));
    }

    /**
     * These four overrides return a fixed false whatever their arguments, and MadnessShadeEntity
     * overrides the same four in the same way.
     */
    @Override
    protected boolean method_27071(class_3218 world) {
        return false;
    }

    @Override
    public boolean method_5974(double distanceSquared) {
        return false;
    }

    @Override
    public boolean method_5810() {
        return false;
    }

    @Override
    public boolean method_5732() {
        return false;
    }

    /**
     * The check uses the full 3D distance squared to the centre, height included, and the bound is
     * inclusive. For example, anchor (0, 64, 0) with radius 10 and point (6.5, 72, 0.5) gives 36 +
     * 64 + 0 = 100, which counts as inside.
     */
    private boolean isWithinGuardRadius(double x, double y, double z) {
        double dx = x - (this.guardX + 0.5D);
        double dy = y - this.guardY;
        double dz = z - (this.guardZ + 0.5D);
        return dx * dx + dy * dy + dz * dz <= this.guardRadius * this.guardRadius;
    }

    /**
     * This measures from the same centre as isWithinGuardRadius, via method_5649 on the entity's
     * own position, and returns a squared value, so callers compare it with squared bounds.
     */
    private double distanceToGuardCenterSqr() {
        return this.method_5649(this.guardX + 0.5D, this.guardY, this.guardZ + 0.5D);
    }
}

// Stand-in for Minecraft's MobEntity (host, not rebuilt): goal selectors that run each tick, target, navigation, look control, leash and conversion.
package net.minecraft;

import java.util.EnumMap;

public abstract class class_1308 extends class_1309 implements class_9817 {
	protected final class_1355 field_6201 = new class_1355();
	protected final class_1355 field_6185 = new class_1355();
	protected int field_6194;
	protected final class_1408 field_6189;
	private final class_1333 lookControl;
	private final class_1413 visibilityCache;
	private final EnumMap<class_1304, Float> dropChances = new EnumMap<>(class_1304.class);
	private class_1309 target;
	private boolean persistent;
	private boolean aiDisabled;
	private boolean baby;
	private class_2338 positionTarget = class_2338.field_10980;
	private int positionTargetRange = -1;
	private int ambientSoundChance;
	private class_1297 leashHolder;

	protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
		super(type, world);
		this.field_6189 = this.method_5965(world);
		this.lookControl = new class_1333(this);
		this.visibilityCache = new class_1413(this);
		if (world != null && !world.method_8608()) {
			this.method_5959();
		}
	}

	@Override
	protected class_5132.class_5133 defaultAttributesForStandIn() {
		return method_26828();
	}

	public static class_5132.class_5133 method_26828() {
		return class_1309.method_26827().method_26867(class_5134.field_23717).method_26867(class_5134.field_23722);
	}

	protected void method_5959() {
	}

	protected class_1408 method_5965(class_1937 world) {
		return new class_1409(this, world);
	}

	public class_1408 method_5942() {
		return this.field_6189;
	}

	public class_1333 method_5988() {
		return this.lookControl;
	}

	public class_1413 method_5985() {
		return this.visibilityCache;
	}

	// ---- target
	public class_1309 method_5968() {
		return this.target;
	}

	public void method_5980(class_1309 target) {
		this.target = target;
	}

	@Override
	public boolean method_18395(class_1309 target) {
		return super.method_18395(target);
	}

	// ---- persistence and ai
	public void method_5971() {
		this.persistent = true;
	}

	public boolean method_5974(double distanceSquared) {
		return true;
	}

	public void method_5977(boolean disabled) {
		this.aiDisabled = disabled;
	}

	public boolean method_5987() {
		return this.aiDisabled;
	}

	public void method_7217(boolean baby) {
		this.baby = baby;
	}

	@Override
	public boolean method_6109() {
		return this.baby;
	}

	public void method_5946(class_1304 slot, float chance) {
		this.dropChances.put(slot, chance);
	}

	public float dropChanceForStandIn(class_1304 slot) {
		return this.dropChances.getOrDefault(slot, 0.085F);
	}

	// ---- home position
	public void method_18408(class_2338 pos, int range) {
		this.positionTarget = pos;
		this.positionTargetRange = range;
	}

	public boolean method_18410() {
		return this.positionTargetRange != -1;
	}

	public class_2338 method_18412() {
		return this.positionTarget;
	}

	public boolean method_18411() {
		return this.method_18407(this.method_24515());
	}

	public boolean method_18407(class_2338 pos) {
		if (this.positionTargetRange == -1) {
			return true;
		}
		double dx = pos.method_10263() - this.positionTarget.method_10263();
		double dy = pos.method_10264() - this.positionTarget.method_10264();
		double dz = pos.method_10260() - this.positionTarget.method_10260();
		return dx * dx + dy * dy + dz * dz < (double) this.positionTargetRange * this.positionTargetRange;
	}

	public void method_35055() {
		this.positionTargetRange = -1;
	}

	// ---- sounds
	protected class_3414 method_5994() {
		return null;
	}

	public int method_5970() {
		return 80;
	}

	// Once the minimum delay has passed, the chance of the ambient sound grows each tick; playing it restarts the delay.
	private void tickAmbientSoundForStandIn() {
		// a mob without an ambient sound has nothing to time
		class_3414 sound = this.method_5994();
		if (!(this.method_73183() instanceof class_3218) || !this.method_5805() || sound == null) {
			return;
		}
		if (this.field_5974.method_43048(1000) < this.ambientSoundChance++) {
			this.ambientSoundChance = -this.method_5970();
			this.method_5783(sound, 1.0F, this.voicePitchForStandIn());
		}
	}

	// ---- spawning
	public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 spawnReason, class_1315 entityData) {
		class_1324 followRange = this.method_5996(class_5134.field_23717);
		if (followRange != null) {
			// The bonus is drawn evenly across plus or minus 0.057425 here, whereas Minecraft's
			// draw is triangular. Minecraft also rolls left-handedness at this point, which this
			// stub does not.
			followRange.method_26837(new class_1322(class_2960.method_60656("random_spawn_bonus"),
				this.method_59922().method_43058() * 0.11485 * 0.5 * 2.0 - 0.11485 * 0.5, class_1322.class_1323.field_6331));
		}
		return entityData;
	}

	// ---- interaction
	protected class_1269 method_5992(class_1657 player, class_1268 hand) {
		return class_1269.field_5811;
	}

	@Override
	public class_1269 method_5688(class_1657 player, class_1268 hand) {
		class_1269 result = super.method_5688(player, hand);
		if (result == class_1269.field_5811) {
			result = this.method_5992(player, hand);
		}
		return result;
	}

	// ---- leash
	@Override
	public class_1297 method_60952() {
		return this.leashHolder;
	}

	@Override
	public void attachLeashForStandIn(class_1297 holder) {
		this.leashHolder = holder;
	}

	@Override
	public void method_60970() {
		if (this.leashHolder != null) {
			this.leashHolder = null;
			this.method_65895();
		}
	}

	protected void method_65895() {
	}

	// ---- conversion
	public <T extends class_1308> T method_63631(class_1299<T> type, class_10179 context, class_3730 reason, class_10179.class_10180<T> finalizer) {
		if (this.method_31481() || !(this.method_73183() instanceof class_3218 world)) {
			return null;
		}
		T converted = type.method_5883(world, reason);
		if (converted == null) {
			return null;
		}
		converted.method_5808(this.method_23317(), this.method_23318(), this.method_23321(), this.method_36454(), this.method_36455());
		converted.method_7217(this.baby);
		if (this.method_16914()) {
			converted.method_5665(this.method_5797());
			converted.method_5880(this.method_5807());
		}
		if (this.persistent) {
			converted.method_5971();
		}
		converted.method_5977(this.aiDisabled);
		if (context.keepEquipment()) {
			for (class_1304 slot : class_1304.values()) {
				class_1799 stack = this.method_6118(slot);
				if (!stack.method_7960()) {
					converted.method_5673(slot, stack.method_7972());
					this.method_5673(slot, class_1799.field_8037);
				}
			}
		}
		for (class_1293 effect : this.method_6026()) {
			converted.method_6092(new class_1293(effect));
		}
		finalizer.finalizeConversion(converted);
		world.method_8649(converted);
		this.method_31472();
		return converted;
	}

	// ---- tick
	@Override
	public void method_6007() {
		if (!this.aiDisabled && this.method_73183() instanceof class_3218) {
			this.visibilityCache.method_6370();
			this.field_6185.method_6275();
			this.field_6201.method_6275();
			this.field_6189.method_6360();
			this.lookControl.method_6231();
		}
		super.method_6007();
	}

	@Override
	public void method_5773() {
		super.method_5773();
		this.tickAmbientSoundForStandIn();
		if (this.leashHolder != null && (this.leashHolder.method_31481() || this.leashHolder.method_5858(this) > 144.0)) {
			this.method_60970();
		}
	}

	@Override
	public boolean method_6121(class_3218 world, class_1297 target) {
		return super.method_6121(world, target);
	}

	@Override
	protected void method_6099(class_3218 world, class_1282 source, boolean causedByPlayer) {
		for (class_1304 slot : class_1304.values()) {
			class_1799 stack = this.method_6118(slot);
			float chance = this.dropChanceForStandIn(slot);
			// The causedByPlayer flag is ignored here. In Minecraft, a drop that is not guaranteed
			// also needs a player kill, and the dropped item comes back randomly damaged.
			if (!stack.method_7960() && chance > 0.0F && (chance > 1.0F || this.method_59922().method_43057() < chance)) {
				this.method_5775(world, stack);
				this.method_5673(slot, class_1799.field_8037);
			}
		}
	}

	@Override
	protected int getExperienceToDropForStandIn(class_3218 world) {
		// Only the base points are given here; Minecraft adds a few more for each equipped item
		// that can drop.
		return this.field_6194;
	}

	// ---- save and load
	@Override
	protected void method_5652(class_11372 view) {
		super.method_5652(view);
		view.method_71472("PersistenceRequired", this.persistent);
		view.method_71472("NoAI", this.aiDisabled);
		view.method_71472("IsBaby", this.baby);
		if (this.method_18410()) {
			view.method_71465("home_radius", this.positionTargetRange);
			view.method_71466("home_pos", this.positionTarget.method_10063());
		}
	}

	@Override
	protected void method_5749(class_11368 view) {
		super.method_5749(view);
		this.persistent = view.method_71433("PersistenceRequired", false);
		this.aiDisabled = view.method_71433("NoAI", false);
		this.baby = view.method_71433("IsBaby", false);
		int homeRadius = view.method_71424("home_radius", -1);
		if (homeRadius != -1) {
			this.method_18408(class_2338.method_10092(view.method_71425("home_pos", 0L)), homeRadius);
		}
	}
}

// Stand-in for Minecraft's AreaEffectCloudEntity (host, not rebuilt): a cloud with radius, duration and waiting time that grows and expires.
package net.minecraft;

public class class_1295 extends class_1297 {
	private float radius = 3.0F;
	private int duration = 600;
	private int waitTime = 20;
	private int reapplicationDelay = 20;
	private float radiusGrowth;
	private float radiusOnUse;
	private int durationOnUse;
	private class_2394 particleType;
	private class_1309 owner;
	private boolean waiting;

	public class_1295(class_1299<? extends class_1295> type, class_1937 world) {
		super(type, world);
		this.method_5875(true);
	}

	public class_1295(class_1937 world, double x, double y, double z) {
		this(class_1299.AREA_EFFECT_CLOUD_FOR_STAND_IN, world);
		this.method_5814(x, y, z);
	}

	public float method_5599() {
		return this.radius;
	}

	public void method_5603(float radius) {
		this.radius = Math.max(0.0F, Math.min(32.0F, radius));
	}

	public int method_5605() {
		return this.duration;
	}

	public void method_5604(int duration) {
		this.duration = duration;
	}

	public void method_5595(int waitTime) {
		this.waitTime = waitTime;
	}

	public void method_5596(float growth) {
		this.radiusGrowth = growth;
	}

	public void method_5609(float radiusOnUse) {
		this.radiusOnUse = radiusOnUse;
	}

	public void method_35043(int durationOnUse) {
		this.durationOnUse = durationOnUse;
	}

	public void method_5608(class_2394 particle) {
		this.particleType = particle;
	}

	public void method_5607(class_1309 owner) {
		this.owner = owner;
	}

	public class_1309 method_5601() {
		return this.owner;
	}

	public boolean method_5611() {
		return this.waiting;
	}

	private final java.util.Map<class_1297, Integer> affected = new java.util.HashMap<>();

	/** Gives the carried potion's effects to living entities inside the radius, once per reapplication delay. */
	private void applyEffectsForStandIn() {
		class_1844 contents = this.method_58694(class_9334.field_49651);
		if (contents == null) {
			return;
		}
		this.affected.values().removeIf(until -> this.field_6012 >= until);
		class_238 box = new class_238(this.method_23317() - this.radius, this.method_23318() - 0.5, this.method_23321() - this.radius,
			this.method_23317() + this.radius, this.method_23318() + 3.0, this.method_23321() + this.radius);
		for (class_1309 living : this.method_73183().method_8390(class_1309.class, box, class_1297::method_5805)) {
			double dx = living.method_23317() - this.method_23317();
			double dz = living.method_23321() - this.method_23321();
			if (this.affected.containsKey(living) || dx * dx + dz * dz > this.radius * this.radius) {
				continue;
			}
			this.affected.put(living, this.field_6012 + this.reapplicationDelay);
			for (class_1293 effect : contents.method_57397()) {
				// Every effect becomes a timed instance with a quarter of its duration, whereas
				// Minecraft applies instant effects such as healing or harm at once.
				living.method_6092(new class_1293(effect.method_5579(), Math.max(1, effect.method_5584() / 4), effect.method_5578(),
					effect.method_5591(), effect.method_5581()));
			}
			if (this.radiusOnUse != 0.0F) {
				// Here and in the growth step the radius changes directly, so it can pass the 32
				// cap of method_5603; Minecraft sends the new radius through that setter.
				this.radius += this.radiusOnUse;
				if (this.radius < 0.5F) {
					this.method_31472();
					return;
				}
			}
			if (this.durationOnUse != 0) {
				this.duration += this.durationOnUse;
				if (this.duration <= 0) {
					this.method_31472();
					return;
				}
			}
		}
	}

	@Override
	public void method_5773() {
		this.baseTick();
		if (!(this.method_73183() instanceof class_3218)) {
			return;
		}
		if (this.field_6012 >= this.waitTime + this.duration) {
			this.method_31472();
			return;
		}
		this.waiting = this.field_6012 < this.waitTime;
		if (this.waiting) {
			return;
		}
		if (this.field_6012 % 5 == 0) {
			this.applyEffectsForStandIn();
		}
		if (this.radiusGrowth != 0.0F) {
			this.radius += this.radiusGrowth;
			if (this.radius < 0.5F) {
				this.method_31472();
			}
		}
	}
}

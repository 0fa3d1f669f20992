// Stand-in for Minecraft's ProjectileEntity (host, not rebuilt): owner, launch velocity, and hit dispatch to entity or block.
package net.minecraft;

import java.util.UUID;

public abstract class class_1676 extends class_1297 {
	private UUID ownerUuid;
	private class_1297 owner;

	protected class_1676(class_1299<? extends class_1676> type, class_1937 world) {
		super(type, world);
	}

	public void method_7432(class_1297 owner) {
		this.owner = owner;
		this.ownerUuid = owner != null ? owner.method_5667() : null;
	}

	public class_1297 method_24921() {
		if (this.owner != null && !this.owner.method_31481()) {
			return this.owner;
		}
		// Only the stored reference is used and ownerUuid is never read, unlike Minecraft, which
		// looks up a lost owner again by UUID in the server world.
		return null;
	}

	public static <T extends class_1676> T method_61549(class_9876<T> creator, class_3218 world, class_1799 stack, class_1309 shooter,
		float roll, float power, float divergence) {
		T projectile = creator.create(world, shooter, stack);
		projectile.method_24919(shooter, shooter.method_36455(), shooter.method_36454(), roll, power, divergence);
		world.method_8649(projectile);
		return projectile;
	}

	public void method_24919(class_1297 shooter, float pitch, float yaw, float roll, float speed, float divergence) {
		float r = (float) Math.PI / 180.0F;
		float x = (float) (-Math.sin(yaw * r) * Math.cos(pitch * r));
		float y = (float) -Math.sin((pitch + roll) * r);
		float z = (float) (Math.cos(yaw * r) * Math.cos(pitch * r));
		this.method_7485(x, y, z, speed, divergence);
		class_243 sv = shooter.method_18798();
		this.method_18799(this.method_18798().method_1031(sv.field_1352, shooter.method_24828() ? 0.0 : sv.field_1351, sv.field_1350));
	}

	public void method_7485(double x, double y, double z, float power, float uncertainty) {
		class_243 dir = new class_243(x, y, z).method_1029();
		class_5819 random = this.method_59922();
		dir = dir.method_1031(random.method_43059() * 0.0075 * uncertainty, random.method_43059() * 0.0075 * uncertainty,
			random.method_43059() * 0.0075 * uncertainty).method_1021(power);
		this.method_18799(dir);
		double flat = Math.sqrt(dir.field_1352 * dir.field_1352 + dir.field_1350 * dir.field_1350);
		this.method_36456((float) (Math.atan2(dir.field_1352, dir.field_1350) * (180.0 / Math.PI)));
		this.method_36457((float) (Math.atan2(dir.field_1351, flat) * (180.0 / Math.PI)));
		this.field_5982 = this.method_36454();
		this.field_6004 = this.method_36455();
	}

	protected boolean method_26958(class_1297 entity) {
		if (!entity.method_5863() || entity.method_7325() || !entity.method_5805()) {
			return false;
		}
		class_1297 owner = this.method_24921();
		// The owner itself can never be hit here, unlike Minecraft, which lets a projectile hit
		// its shooter once it has left the shooter's box, as with an arrow fired straight up.
		return owner == null || !owner.method_5779(entity) && entity != owner;
	}

	protected void method_7488(class_239 hitResult) {
		if (hitResult instanceof class_3966 entityHit) {
			this.method_7454(entityHit);
		} else if (hitResult instanceof class_3965 blockHit) {
			this.method_24920(blockHit);
		}
	}

	protected void method_7454(class_3966 hitResult) {
	}

	protected void method_24920(class_3965 hitResult) {
	}

	/** Called when the thrown item breaks: the break is announced with the item's break sound. */
	public void method_61544(class_1792 item) {
		this.brokenItemForStandIn = item;
	}

	/** The item this projectile reported broken, if any. */
	public class_1792 brokenItemForStandIn;

	/** First entity the step from start to end passes through, or null. */
	protected class_3966 findEntityHitForStandIn(class_243 start, class_243 end) {
		class_238 box = this.method_5829().method_18804(end.method_1020(start)).method_1014(1.0);
		class_3966 best = null;
		double bestDist = Double.MAX_VALUE;
		for (class_1297 entity : this.method_73183().method_8335(this, box)) {
			if (!this.method_26958(entity)) {
				continue;
			}
			java.util.Optional<class_243> hit = entity.method_5829().method_1014(0.3).method_992(start, end);
			if (hit.isPresent()) {
				double d = start.method_1025(hit.get());
				if (d < bestDist) {
					bestDist = d;
					best = new class_3966(entity, hit.get());
				}
			}
		}
		return best;
	}

	/** Block hit when the step ends inside a non-air block, or null. */
	protected class_3965 findBlockHitForStandIn(class_243 start, class_243 end) {
		class_2338 pos = class_2338.method_49637(end.field_1352, end.field_1351, end.field_1350);
		if (this.method_73183().method_8320(pos).method_26215()) {
			return null;
		}
		return new class_3965(end, class_2350.field_11036, pos, false);
	}

	/** One flight step: hits found along the path are dispatched, otherwise the projectile moves. */
	protected void flyForStandIn(double gravity, double drag) {
		class_243 start = this.method_73189();
		class_243 v = this.method_18798();
		class_243 end = start.method_1019(v);
		class_239 hit = this.findEntityHitForStandIn(start, end);
		if (hit == null) {
			hit = this.findBlockHitForStandIn(start, end);
		}
		if (hit != null && !this.method_31481()) {
			this.method_7488(hit);
			if (hit instanceof class_3965 blockHit && !this.method_31481()) {
				this.method_33574(blockHit.method_17784());
			}
			return;
		}
		this.method_33574(end);
		this.method_18800(v.field_1352 * drag, v.field_1351 * drag - gravity, v.field_1350 * drag);
	}

	@FunctionalInterface
	public interface class_9876<T extends class_1676> {
		T create(class_3218 world, class_1309 shooter, class_1799 stack);
	}
}

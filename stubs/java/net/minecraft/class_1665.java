// Stand-in for Minecraft's PersistentProjectileEntity (host, not rebuilt): arrow-like projectile with damage, pickup rule, item stack and ground time.
package net.minecraft;

import java.util.Collection;
import java.util.List;

public abstract class class_1665 extends class_1676 {
	public class_1666 field_7572 = class_1666.field_7592;
	protected int field_7576;
	private boolean inGround;
	private boolean noClip;
	private double damage = 2.0;
	private class_1799 stack;
	private class_1799 weapon;

	protected class_1665(class_1299<? extends class_1665> type, class_1937 world) {
		super(type, world);
		this.stack = this.method_57314();
	}

	protected class_1665(class_1299<? extends class_1665> type, double x, double y, double z, class_1937 world, class_1799 stack, class_1799 weapon) {
		this(type, world);
		this.stack = stack.method_7972();
		this.weapon = weapon != null ? weapon.method_7972() : null;
		this.method_5814(x, y, z);
	}

	protected class_1665(class_1299<? extends class_1665> type, class_1309 owner, class_1937 world, class_1799 stack, class_1799 weapon) {
		this(type, owner.method_23317(), owner.method_23320() - 0.1, owner.method_23321(), world, stack, weapon);
		this.method_7432(owner);
		if (owner instanceof class_1657 player && player.method_56992()) {
			this.field_7572 = class_1666.field_7594;
		} else {
			// Any owner that is not a player, such as a mob, makes an arrow anyone may pick up in
			// this stub, unlike Minecraft, where arrows fired by mobs cannot be picked up.
			this.field_7572 = class_1666.field_7593;
		}
	}

	protected abstract class_1799 method_57314();

	public class_1799 method_54759() {
		return this.stack.method_7972();
	}

	public void method_57313(class_1799 stack) {
		this.stack = stack.method_7960() ? this.method_57314() : stack.method_7972();
	}

	@Override
	public class_1799 method_59958() {
		return this.weapon;
	}

	public void method_7438(double damage) {
		this.damage = damage;
	}

	public void method_7433(boolean noClip) {
		this.noClip = noClip;
		this.field_5960 = noClip;
	}

	public boolean method_65059() {
		return this.inGround;
	}

	/**
	 * This stub has no hit sound, unlike Minecraft's arrow, which plays its arrow-hit sound on
	 * landing.
	 */
	protected class_3414 method_7440() {
		return null;
	}

	protected void method_7446() {
		if (++this.field_7576 >= 1200) {
			this.method_31472();
		}
	}

	// Once landed (or flying back through blocks), a touching player picks it up as its rule allows: anyone, by putting
	// its stack in the inventory; a creative player only, taking nothing.
	@Override
	void onPlayerTouchForStandIn(class_1657 player) {
		if (!this.inGround && !this.noClip) {
			return;
		}
		boolean taken = switch (this.field_7572) {
			case field_7593 -> player.method_31548().method_7394(this.method_54759());
			case field_7594 -> player.method_56992();
			case field_7592 -> false;
		};
		if (taken) {
			this.method_31472();
		}
	}

	protected class_3966 method_7434(class_243 start, class_243 end) {
		return this.findEntityHitForStandIn(start, end);
	}

	protected Collection<class_3966> method_75208(class_243 start, class_243 end) {
		class_3966 hit = this.method_7434(start, end);
		return hit == null ? List.of() : List.of(hit);
	}

	@Override
	protected void method_7454(class_3966 hitResult) {
		class_1297 target = hitResult.method_17782();
		class_1297 owner = this.method_24921();
		class_1282 source = this.method_48923().method_48800(this, owner instanceof class_1309 living ? living : null);
		float amount = (float) Math.ceil(Math.max(0.0, this.method_18798().method_1033() * this.damage));
		if (target.method_64420(source, amount)) {
			if (target instanceof class_1309 living) {
				this.method_59957(living, source);
				this.method_7450(living);
			}
			this.method_31472();
		} else {
			this.method_18799(this.method_18798().method_1021(-0.1));
		}
	}

	protected void method_59957(class_1309 target, class_1282 source) {
		class_243 v = this.method_18798();
		double len = Math.sqrt(v.field_1352 * v.field_1352 + v.field_1350 * v.field_1350);
		if (len > 1.0E-4) {
			target.method_5762(v.field_1352 / len * 0.3, 0.1, v.field_1350 / len * 0.3);
		}
	}

	protected void method_7450(class_1309 target) {
	}

	@Override
	protected void method_24920(class_3965 hitResult) {
		super.method_24920(hitResult);
		this.inGround = true;
		this.method_18800(0.0, 0.0, 0.0);
		class_3414 sound = this.method_7440();
		if (sound != null) {
			this.method_5783(sound, 1.0F, 1.0F);
		}
	}

	@Override
	protected double method_7490() {
		return 0.05;
	}

	@Override
	public void method_5773() {
		this.baseTick();
		// An arrow stays grounded for good here, unlike Minecraft, where it falls again once the
		// block it is stuck in is gone.
		if (this.inGround) {
			this.method_7446();
			return;
		}
		if (this.noClip) {
			class_243 v = this.method_18798();
			class_3966 hit = this.method_7434(this.method_73189(), this.method_73189().method_1019(v));
			if (hit != null) {
				this.method_7488(hit);
			}
			this.method_33574(this.method_73189().method_1019(v));
			this.method_18800(v.field_1352 * 0.99, v.field_1351 * 0.99 - (this.method_5740() ? 0.0 : this.method_7490()), v.field_1350 * 0.99);
			return;
		}
		class_243 start = this.method_73189();
		class_243 v = this.method_18798();
		class_243 end = start.method_1019(v);
		for (class_3966 hit : this.method_75208(start, end)) {
			if (this.method_31481()) {
				return;
			}
			this.method_7488(hit);
		}
		class_3965 block = this.findBlockHitForStandIn(start, end);
		if (block != null && !this.method_31481()) {
			this.method_7488(block);
			this.method_33574(block.method_17784());
			return;
		}
		if (!this.method_31481()) {
			this.method_33574(end);
			class_243 nv = this.method_18798();
			// Drag stays 0.99 in water too, unlike Minecraft, which slows arrows by 0.6 per tick
			// in water.
			this.method_18800(nv.field_1352 * 0.99, nv.field_1351 * 0.99 - (this.method_5740() ? 0.0 : this.method_7490()), nv.field_1350 * 0.99);
		}
	}

	public static enum class_1666 {
		field_7593,
		field_7592,
		field_7594
	}
}

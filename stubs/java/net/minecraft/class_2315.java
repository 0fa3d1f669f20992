// Stand-in for Minecraft's DispenserBlock (host, not rebuilt): the dispenser, its per-item behaviour table, and on a rising
// redstone edge one stack dispensed through its item's behaviour; right-click opens its 3x3 menu.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.IdentityHashMap;
import java.util.Map;

public class class_2315 extends class_2237 {
	public static final class_2754<class_2350> field_10918 = class_2318.field_10927;
	private static final class_2746 TRIGGERED = class_2741.field_12522;
	private static final Map<class_1792, class_2357> BEHAVIORS = new IdentityHashMap<>();
	private static final class_2357 DROP = new class_2347();
	private static final class_2357 SHOOT = new ShootProjectile();

	protected class_2315(class_4970.class_2251 settings) {
		super(settings);
		this.method_9590(this.field_10647.method_11664().method_11657(field_10918, class_2350.field_11043).method_11657(TRIGGERED, false));
	}

	@Override
	protected MapCodec<? extends class_2315> method_53969() {
		return method_54094(class_2315::new);
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_10918, TRIGGERED);
	}

	public static void method_10009(class_1792 item, class_2357 behavior) {
		BEHAVIORS.put(item, behavior);
	}

	@Override
	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		return new class_2601(pos, state);
	}

	// Power here or just above: a rising edge schedules one dispense four ticks later.
	@Override
	protected void method_9612(class_2680 state, class_1937 world, class_2338 pos, class_2248 sourceBlock, class_9904 orientation, boolean movedByPiston) {
		boolean powered = world.method_49803(pos) || world.method_49803(pos.method_10084());
		if (powered != state.method_11654(TRIGGERED)) {
			if (powered) {
				world.method_64310(pos, this, 4);
			}
			world.method_8652(pos, state.method_11657(TRIGGERED, powered), 2);
		}
	}

	// A random non-empty slot's stack goes through its item's behaviour, which hands back what stays in the slot.
	@Override
	protected void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
		if (world.method_8321(pos) instanceof class_2601 dispenser) {
			int slot = dispenser.method_11076(random);
			// An empty dispenser does nothing here; Minecraft plays its failure sound.
			if (slot >= 0) {
				class_1799 stack = dispenser.method_5438(slot);
				class_2357 behavior = BEHAVIORS.getOrDefault(stack.method_7909(), stack.method_7909() instanceof class_9463 ? SHOOT : DROP);
				dispenser.method_5447(slot, behavior.dispense(new class_2342(world, pos, state, dispenser), stack));
			}
		}
	}

	// Right-click opens the 3x3 menu on the server.
	@Override
	protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
		if (!world.method_8608() && world.method_8321(pos) instanceof class_2601 dispenser) {
			player.method_17355(dispenser);
		}
		return class_1269.field_5812;
	}

	// A projectile item is fired out of the front face, along the facing.
	private static final class ShootProjectile extends class_2347 {
		@Override
		protected class_1799 method_10135(class_2342 pointer, class_1799 stack) {
			class_2350 facing = pointer.comp_1969().method_11654(field_10918);
			class_243 front = class_243.method_24953(pointer.comp_1968()).method_1031(facing.stepX() * 0.7, facing.stepY() * 0.7, facing.stepZ() * 0.7);
			class_1676 projectile = ((class_9463) stack.method_7909()).method_58648(pointer.comp_1967(), front, stack, facing);
			// Every projectile item gets power 1.1 and spread 6 here; Minecraft lets each item set
			// its own.
			projectile.method_7485(facing.stepX(), facing.stepY() + 0.1, facing.stepZ(), 1.1F, 6.0F);
			pointer.comp_1967().method_8649(projectile);
			stack.method_7934(1);
			return stack;
		}
	}
}

// Stand-in for Minecraft's ServerPlayerInteractionManager (host, not rebuilt): a server player's game mode, block breaking and use of items, blocks and entities.
package net.minecraft;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;

public class class_3225 {
	private final class_3222 player;
	private class_1934 gameMode = class_1934.field_9215;

	public class_3225(class_3222 player) {
		this.player = player;
	}

	public class_1934 gameMode() {
		return gameMode;
	}

	boolean setGameMode(class_1934 mode) {
		if (mode == gameMode) {
			return false;
		}
		gameMode = mode;
		return true;
	}

	/** Breaks the block as this player would: break events, onBreak, removal, drops via afterBreak. */
	public boolean method_14266(class_2338 pos) {
		// Unlike Minecraft, game mode is ignored (creative breaks still drop, spectators can
		// break) and the tool is not worn.
		class_3218 world = player.method_51469();
		class_2680 state = world.method_8320(pos);
		if (state.method_26215()) {
			return false;
		}
		class_2586 blockEntity = world.method_8321(pos);
		if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, player, pos, state, blockEntity)) {
			return false;
		}
		class_2248 block = state.method_26204();
		class_2680 brokenState = block.method_9576(world, pos, state, player);
		boolean removed = world.method_8650(pos, false);
		if (removed) {
			class_1799 tool = player.method_6047();
			block.method_9556(world, player, pos, brokenState, blockEntity, tool.method_7972());
			PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, player, pos, brokenState, blockEntity);
		}
		return removed;
	}

	/** Uses the stack in hand in the air: the use-item event, then the item's use (a consumable starts being used). */
	public class_1269 useItem(class_1268 hand) {
		// Unlike Minecraft, a spectator or an item on cooldown still gets used here.
		class_3218 world = player.method_51469();
		class_1269 event = UseItemCallback.EVENT.invoker().interact(player, world, hand);
		if (event != class_1269.field_5811) {
			return event;
		}
		class_1799 stack = player.method_5998(hand);
		if (stack.method_7960()) {
			return class_1269.field_5811;
		}
		return stack.method_7909().method_7836(world, player, hand);
	}

	/** Uses the stack in hand on a block face: the use-block event, the block's use with the item, then without, then the item's use on the block. */
	public class_1269 useItemOn(class_1268 hand, class_3965 hit) {
		class_3218 world = player.method_51469();
		class_1269 event = UseBlockCallback.EVENT.invoker().interact(player, world, hand, hit);
		if (event != class_1269.field_5811) {
			return event;
		}
		class_2338 pos = hit.method_17777();
		class_2680 state = world.method_8320(pos);
		class_1799 stack = player.method_5998(hand);
		boolean skipBlock = player.method_5715() && (!player.method_6047().method_7960() || !player.method_6079().method_7960());
		if (!skipBlock) {
			class_1269 withItem = state.method_26204().method_55765(stack, state, world, pos, player, hand, hit);
			if (withItem.method_23665() || withItem == class_1269.field_5814) {
				return withItem;
			}
			if (withItem == class_1269.field_52423 && hand == class_1268.field_5808) {
				class_1269 plain = state.method_26204().method_55766(state, world, pos, player, hit);
				if (plain.method_23665() || plain == class_1269.field_5814) {
					return plain;
				}
			}
		}
		if (stack.method_7960()) {
			return class_1269.field_5811;
		}
		return stack.method_7909().method_7884(new class_1838(player, hand, hit));
	}

	/** Uses the stack in hand on an entity: the use-entity event, the entity's own interaction, then the item's use on a living target. */
	public class_1269 useOnEntity(class_1297 entity, class_1268 hand) {
		class_3218 world = player.method_51469();
		class_1269 event = UseEntityCallback.EVENT.invoker().interact(player, world, hand, entity, new class_3966(entity));
		if (event != class_1269.field_5811) {
			return event;
		}
		class_1269 own = entity.method_5688(player, hand);
		if (own.method_23665() || own == class_1269.field_5814) {
			return own;
		}
		class_1799 stack = player.method_5998(hand);
		if (!stack.method_7960() && entity instanceof class_1309 living) {
			return stack.method_7909().method_7847(stack, player, living, hand);
		}
		return class_1269.field_5811;
	}


	/**
	 * Attacks an entity as this player: the hit deals the attack-damage attribute plus the weapon's enchantment bonus,
	 * a falling player (not on ground, not in water) crits for 1.5 times; then knockback, the weapon's post-attack
	 * enchantment effects and the weapon's wear for a hit on a living target. Returns whether the hit landed.
	 */
	public boolean attackEntity(class_1297 target) {
		class_3218 world = player.method_51469();
		if (target == player || !target.method_5732()) {
			return false;
		}
		class_1799 weapon = player.method_6047();
		class_1282 source = world.method_48963().method_48802(player);
		float damage = (float) player.method_45325(class_5134.field_23721);
		damage = class_1890.method_60120(world, weapon, target, source, damage);
		// Minecraft also denies a crit when sprinting, climbing, riding, blind or not fully
		// charged; this stub does not.
		boolean crit = player.field_6017 > 0.0 && !player.method_24828() && !player.method_5799();
		if (crit) {
			damage *= 1.5F;
		}
		boolean hit = target.method_64397(world, source, damage);
		player.method_6104(class_1268.field_5808);
		if (hit) {
			if (target instanceof class_1309 living) {
				float yawRad = player.method_36454() * ((float) Math.PI / 180.0F);
				living.method_6005(0.4, Math.sin(yawRad), -Math.cos(yawRad));
			}
			class_1890.method_63016(world, target, source, weapon, item -> {
			});
			if (target instanceof class_1309) {
				weapon.method_7970(weapon.method_7909().wearPerHit, player, class_1304.field_6173);
			}
		}
		return hit;
	}
}

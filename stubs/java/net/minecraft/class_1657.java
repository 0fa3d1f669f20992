// Stand-in for Minecraft's PlayerEntity (host, not rebuilt): inventory, abilities, experience, food, screen handlers, messages and sleeping.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.util.Either;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

/**
 * Keeps only part of the game's player: it is never a spectator, and sleeping, dropping, messages
 * and experience are simplified.
 */
public abstract class class_1657 extends class_1309 {
	private final GameProfile gameProfile;
	private final class_1661 inventory;
	private final class_1656 abilities = new class_1656();
	private final class_1702 hungerManager = new class_1702();
	private final class_1796 itemCooldownManager = new class_1796();
	private final List<class_2561> receivedMessages = new ArrayList<>();
	private final java.util.Map<class_3445<?>, Integer> stats = new java.util.HashMap<>();
	private class_2338 sleepingPosition;

	public final class_1723 field_7498;
	public class_1703 field_7512;
	public int field_7520;
	public int field_7495;
	public float field_7510;

	public class_1657(class_1937 world, GameProfile profile) {
		super(class_1299.PLAYER_FOR_STAND_IN, world);
		this.gameProfile = profile;
		this.method_5826(profile.id());
		this.inventory = new class_1661(this);
		this.field_7498 = new class_1723(this.inventory, world == null || !world.method_8608(), this);
		this.field_7512 = this.field_7498;
	}

	@Override
	protected class_5132.class_5133 defaultAttributesForStandIn() {
		return method_7313();
	}

	public static class_5132.class_5133 method_7313() {
		return class_1309.method_26827()
			.method_26868(class_5134.field_23721, 1.0)
			.method_26868(class_5134.field_23719, 0.1)
			.method_26867(class_5134.field_23723)
			.method_26867(class_5134.field_23726)
			.method_26867(class_5134.field_47758)
			.method_26867(class_5134.field_47759);
	}

	public GameProfile method_7334() {
		return this.gameProfile;
	}

	@Override
	public class_2561 method_5477() {
		return class_2561.method_43470(this.gameProfile.name());
	}

	public class_1661 method_31548() {
		return this.inventory;
	}

	public class_1656 method_31549() {
		return this.abilities;
	}

	public class_1702 method_7344() {
		return this.hungerManager;
	}

	public class_1796 method_7357() {
		return this.itemCooldownManager;
	}

	// ---- equipment: the main hand is the selected hotbar slot
	@Override
	public class_1799 method_6118(class_1304 slot) {
		if (slot == class_1304.field_6173) {
			return this.inventory.method_7391();
		}
		return super.method_6118(slot);
	}

	@Override
	public void method_5673(class_1304 slot, class_1799 stack) {
		if (slot == class_1304.field_6173) {
			this.inventory.method_67531(stack == null ? class_1799.field_8037 : stack);
		} else {
			super.method_5673(slot, stack);
		}
	}

	class_1799 equipmentStackForStandIn(class_1304 slot) {
		return super.method_6118(slot);
	}

	void setEquipmentStackForStandIn(class_1304 slot, class_1799 stack) {
		super.method_5673(slot, stack);
	}

	// ---- game mode
	public boolean method_68878() {
		return this.abilities.field_7477;
	}

	public boolean method_66324() {
		return this.abilities.field_7477;
	}

	@Override
	public boolean method_56992() {
		return this.abilities.field_7477;
	}

	@Override
	public boolean method_7325() {
		// This is fixed false, where the game decides by game mode, so no player here is ever a
		// spectator.
		return false;
	}

	public boolean method_21823() {
		return this.method_5715();
	}

	// Invulnerable (creative and spectator) players take no fall damage.
	@Override
	void landedForStandIn(double fallDistance) {
		if (!this.abilities.field_7480) {
			super.landedForStandIn(fallDistance);
		}
	}

	// ---- experience and food
	public void method_7316(int levels) {
		this.field_7520 = Math.max(0, this.field_7520 + levels);
		if (levels < 0 && this.field_7520 == 0) {
			this.field_7510 = 0.0F;
		}
	}

	public void method_7255(int experience) {
		// Unlike the game, a negative amount never lowers levels, and the total is not clamped at
		// zero.
		this.field_7495 += experience;
		this.field_7510 += (float) experience / this.method_7349();
		while (this.field_7510 >= 1.0F) {
			this.field_7510 = (this.field_7510 - 1.0F) * this.method_7349();
			this.method_7316(1);
			this.field_7510 /= this.method_7349();
		}
	}

	public int method_7349() {
		if (this.field_7520 >= 30) {
			return 112 + (this.field_7520 - 30) * 9;
		}
		return this.field_7520 >= 15 ? 37 + (this.field_7520 - 15) * 5 : 7 + this.field_7520 * 2;
	}

	public void method_7322(float exhaustion) {
		if (!this.abilities.field_7480) {
			this.hungerManager.method_7583(exhaustion);
		}
	}

	// ---- messages, stats, screens
	public void method_7353(class_2561 message, boolean overlay) {
		// The overlay flag is ignored; messages are only collected, never shown.
		this.receivedMessages.add(message);
	}

	public List<class_2561> receivedMessagesForStandIn() {
		return this.receivedMessages;
	}

	public void method_7259(class_3445<?> stat) {
		this.stats.merge(stat, 1, Integer::sum);
	}

	public OptionalInt method_17355(class_3908 factory) {
		return OptionalInt.empty();
	}

	public void method_7346() {
		this.field_7512 = this.field_7498;
	}

	/** A removed player (left, or replaced on respawn) closes its open menu. */
	@Override
	public void method_5650(class_1297.class_5529 reason) {
		super.method_5650(reason);
		if (this.field_7512 != this.field_7498) {
			this.field_7512.method_7595(this);
			this.field_7512 = this.field_7498;
		}
	}

	public void method_7315(class_1799 book, class_1268 hand) {
	}

	// ---- dropping
	public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
		return this.method_7329(stack, false, retainOwnership);
	}

	public class_1542 method_7329(class_1799 stack, boolean throwRandomly, boolean retainOwnership) {
		if (stack.method_7960() || !(this.method_73183() instanceof class_3218 world)) {
			return null;
		}
		class_1542 item = new class_1542(world, this.method_23317(), this.method_23320() - 0.3, this.method_23321(), stack);
		item.method_6982(40);
		class_243 look = this.method_5720();
		// Both flags are ignored: the velocity is always 0.3 along the look plus 0.1 up, with no
		// random spread and no thrower set.
		item.method_18800(look.field_1352 * 0.3, look.field_1351 * 0.3 + 0.1, look.field_1350 * 0.3);
		world.method_8649(item);
		return item;
	}

	@Override
	protected void method_16078(class_3218 world) {
		super.method_16078(world);
		// Drops everything without the game's keepInventory check or removal of curse-of-vanishing
		// items.
		this.inventory.method_7388();
	}

	// ---- sleeping
	public Either<class_1658, class_3902> method_7269(class_2338 pos) {
		// Only the time of day is checked, none of the game's bed distance, dimension or monster
		// checks.
		if (Math.floorMod(this.method_73183().method_8532(), 24000L) < 12542L) {
			return Either.left(new class_1658(class_2561.method_43471("block.minecraft.bed.no_sleep")));
		}
		this.sleepingPosition = pos;
		this.method_18380(class_4050.field_18078);
		return Either.right(class_3902.field_17274);
	}

	public void method_7358(boolean skipSleepTimer, boolean updateSleepingPlayers) {
		// Both flags are ignored here.
		this.sleepingPosition = null;
		this.method_18380(class_4050.field_18076);
	}

	// ---- tick
	@Override
	public void method_5773() {
		super.method_5773();
		this.itemCooldownManager.method_7903();
		if (this.method_73183() instanceof class_3218 world) {
			this.inventory.tickItemsForStandIn(world);
			this.hungerManager.tickForStandIn(this);
			if (!this.method_29504()) {
				// what lies within reach of a pickup: the player's box grown by 1 sideways and 0.5 up and down
				for (class_1297 entity : world.method_8335(this, this.method_5829().method_1009(1.0, 0.5, 1.0))) {
					if (!entity.method_31481()) {
						entity.onPlayerTouchForStandIn(this);
					}
				}
			}
		}
	}

	// ---- save and load
	@Override
	protected void method_5652(class_11372 view) {
		super.method_5652(view);
		view.method_71465("XpLevel", this.field_7520);
		view.method_71465("XpTotal", this.field_7495);
		view.method_71464("XpP", this.field_7510);
		view.method_71465("SelectedItemSlot", this.inventory.method_67532());
		view.method_71465("foodLevel", this.hungerManager.method_7586());
	}

	@Override
	protected void method_5749(class_11368 view) {
		super.method_5749(view);
		this.field_7520 = view.method_71424("XpLevel", 0);
		this.field_7495 = view.method_71424("XpTotal", 0);
		this.field_7510 = view.method_71423("XpP", 0.0F);
		this.inventory.method_61496(Math.max(0, Math.min(8, view.method_71424("SelectedItemSlot", 0))));
		this.hungerManager.method_7580(view.method_71424("foodLevel", 20));
	}

	/** Why a player could not sleep, shown to it. */
	public static class class_1658 {
		private final class_2561 message;

		public class_1658(class_2561 message) {
			this.message = message;
		}

		public class_2561 method_60999() {
			return this.message;
		}
	}
}

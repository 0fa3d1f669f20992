// Stand-in for Minecraft's Item (host, not rebuilt): plain working version of the members this mod uses.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

public class class_1792 {
	private final int maxCount;
	private final int maxDamage;
	private final class_1814 rarity;
	@Nullable
	private final class_1792 useRemainder;
	@Nullable
	private final class_5321<class_1792> key;
	private final boolean blockPrefixedKey;
	private final Map<class_9331<?>, Object> components;
	@Nullable
	final class_9886 toolMaterial;
	// Durability a hit on a living entity costs the wielder's weapon (0: none).
	final int wearPerHit;

	public class_1792(class_1793 settings) {
		this.maxCount = settings.maxCount;
		this.maxDamage = settings.maxDamage;
		this.rarity = settings.rarity;
		this.useRemainder = settings.useRemainder;
		this.key = settings.key;
		this.blockPrefixedKey = settings.blockPrefixedKey;
		this.components = new LinkedHashMap<>(settings.components);
		this.toolMaterial = settings.toolMaterial;
		this.wearPerHit = settings.wearPerHit;
		if (this.maxDamage > 0) {
			this.components.put(class_9334.field_50072, this.maxDamage);
		}
	}

	// Default components every new stack of this item starts with.
	Map<class_9331<?>, Object> defaultComponents() {
		return this.components;
	}

	class_1814 rarity() {
		return this.rarity;
	}

	@Nullable
	class_5321<class_1792> registryKey() {
		return this.key;
	}

	public class_6880.class_6883<class_1792> method_40131() {
		return class_7923.field_41178.entryOf(this);
	}

	public int method_7882() {
		return this.maxCount;
	}

	public String method_7876() {
		class_2960 id = this.key != null ? this.key.method_29177() : class_7923.field_41178.method_10221(this);
		String prefix = this.blockPrefixedKey ? "block" : "item";
		return id == null ? prefix + ".unregistered" : prefix + "." + id.method_12836() + "." + id.method_12832().replace('/', '.');
	}

	public class_2561 method_7864(class_1799 stack) {
		return class_2561.method_43471(this.method_7876());
	}

	public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
		class_1799 stack = player.method_5998(hand);
		class_10124 consumable = stack.method_58694(class_9334.field_53964);
		if (consumable != null && consumable.method_62844(player, stack)) {
			player.method_6019(hand);
			return class_1269.field_21466;
		}
		return class_1269.field_5811;
	}

	public class_1269 method_7884(class_1838 context) {
		return class_1269.field_5811;
	}

	public class_1269 method_7847(class_1799 stack, class_1657 player, class_1309 target, class_1268 hand) {
		return class_1269.field_5811;
	}

	public class_1799 method_7861(class_1799 stack, class_1937 level, class_1309 user) {
		class_10124 consumable = stack.method_58694(class_9334.field_53964);
		if (consumable == null) {
			return stack;
		}
		// Only the food level rises, capped at 20; unlike Minecraft's consumption, no saturation,
		// effects, sounds or stats apply, and the remainder item comes back only when the stack
		// runs out rather than also going into the inventory otherwise.
		class_4174 food = stack.method_58694(class_9334.field_50075);
		if (food != null && user instanceof class_1657 player) {
			class_1702 hunger = player.method_7344();
			hunger.method_7580(Math.min(20, hunger.method_7586() + food.comp_2491()));
		}
		stack.method_60504(1, user);
		if (this.useRemainder != null && stack.method_7960()) {
			return new class_1799(this.useRemainder);
		}
		return stack;
	}

	public boolean method_7840(class_1799 stack, class_1937 level, class_1309 user, int remainingUseTicks) {
		return false;
	}

	public void method_7852(class_1937 level, class_1309 user, class_1799 stack, int remainingUseTicks) {
	}

	public class_1839 method_7853(class_1799 stack) {
		class_10124 consumable = stack.method_58694(class_9334.field_53964);
		return consumable != null ? consumable.comp_3086() : class_1839.field_8952;
	}

	public int method_7881(class_1799 stack, class_1309 user) {
		class_10124 consumable = stack.method_58694(class_9334.field_53964);
		return consumable != null ? consumable.method_62841() : 0;
	}

	public boolean method_7886(class_1799 stack) {
		Boolean override = stack.method_58694(class_9334.field_49641);
		return override != null ? override : stack.method_7942();
	}

	public void method_7888(class_1799 stack, class_3218 level, class_1297 entity, @Nullable class_1304 slot) {
	}

	public boolean method_31565(class_1799 stack, class_1735 slot, class_5536 clickType, class_1657 player) {
		return false;
	}

	public boolean method_31566(class_1799 stack, class_1799 otherStack, class_1735 slot, class_5536 clickType, class_1657 player, class_5630 cursorStackReference) {
		return false;
	}

	public boolean method_31567(class_1799 stack) {
		return stack.method_7986();
	}

	public int method_31569(class_1799 stack) {
		int max = stack.method_7936();
		return max <= 0 ? 0 : Math.round(13.0F - stack.method_7919() * 13.0F / max);
	}

	public int method_31571(class_1799 stack) {
		int max = stack.method_7936();
		float fraction = max <= 0 ? 1.0F : Math.max(0.0F, (max - stack.method_7919()) / (float) max);
		return java.awt.Color.HSBtoRGB(fraction / 3.0F, 1.0F, 1.0F) & 0xFFFFFF;
	}

	public Optional<class_5632> method_32346(class_1799 stack) {
		return Optional.empty();
	}

	public void method_67187(class_1799 stack, class_9635 context, class_10712 displayComponent, Consumer<class_2561> textConsumer, class_1836 type) {
	}

	@Override
	public String toString() {
		class_2960 id = this.key != null ? this.key.method_29177() : null;
		return id != null ? id.toString() : "item@" + Integer.toHexString(System.identityHashCode(this));
	}

	public static class class_1793 {
		int maxCount = 64;
		int maxDamage;
		class_1814 rarity;
		class_1792 useRemainder;
		class_5321<class_1792> key;
		boolean blockPrefixedKey;
		class_9886 toolMaterial;
		int wearPerHit;
		final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

		public class_1793 method_7889(int maxCount) {
			this.maxCount = maxCount;
			return this;
		}

		public class_1793 method_7895(int maxDamage) {
			this.maxDamage = maxDamage;
			this.maxCount = 1;
			return this;
		}

		public class_1793 method_7894(class_1814 rarity) {
			this.rarity = rarity;
			return this;
		}

		// Dropped items do not burn here, so fire resistance changes nothing.
		public class_1793 method_24359() {
			return this;
		}

		public class_1793 method_62834(class_1792 remainder) {
			this.useRemainder = remainder;
			return this;
		}

		public class_1793 method_63686(class_5321<class_1792> key) {
			this.key = key;
			return this;
		}

		public class_1793 method_63685() {
			this.blockPrefixedKey = true;
			return this;
		}

		public <T> class_1793 method_57349(class_9331<T> type, T value) {
			if (value == null) {
				this.components.remove(type);
			} else {
				this.components.put(type, value);
			}
			return this;
		}

		// Sword settings: durability from the material; attack damage (plus the material's bonus) and speed in the main
		// hand; a hit wears it by 1.
		public class_1793 method_66333(class_9886 material, float attackDamage, float attackSpeed) {
			// Unlike Minecraft's sword settings, no tool component (mining speed, cobweb rule) and
			// no enchantable component are added, so such swords get no enchantability from their
			// material.
			return this.toolStandIn(material).attackStandIn(attackDamage + material.attackDamageBonus(), attackSpeed, 1);
		}

		// Tool settings: durability and repair items from the material.
		class_1793 toolStandIn(class_9886 material) {
			this.toolMaterial = material;
			return this.method_7895(material.durability());
		}

		// A weapon's attack damage and speed modifiers in the main hand, and the durability a hit costs it.
		class_1793 attackStandIn(double attackDamage, double attackSpeed, int wearPerHit) {
			this.wearPerHit = wearPerHit;
			return this.method_57349(class_9334.field_49636, class_9285.method_57480()
				.method_57487(class_5134.field_23721, new class_1322(class_2960.method_60655("minecraft", "base_attack_damage"), attackDamage, class_1322.class_1323.field_6328), class_9274.field_49217)
				.method_57487(class_5134.field_23723, new class_1322(class_2960.method_60655("minecraft", "base_attack_speed"), attackSpeed, class_1322.class_1323.field_6328), class_9274.field_49217)
				.method_57486());
		}

		// Marks the item as a trim material provider.
		public class_1793 method_67189(class_5321<class_8054> trimMaterial) {
			// The key stays on the settings object only and never reaches the components map, so
			// stacks get no trim-material component, unlike Minecraft.
			this.trimMaterial = trimMaterial;
			return this;
		}

		class_5321<class_8054> trimMaterial;
	}

	// Tooltip context: the world the tooltip is built in, if any.
	public interface class_9635 {
	}
}

// Stand-in for Minecraft's ItemStack (host, not rebuilt): plain working version of the members this mod uses.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import com.mojang.serialization.Codec;

import org.jetbrains.annotations.Nullable;

/**
 * Copies, splits, wear and component access for one stack; damage sits in its own field beside the
 * component map, unlike Minecraft, which keeps it as a component.
 */
public final class class_1799 {
	public static final class_1799 field_8037 = new class_1799(null, 0, new LinkedHashMap<>());

	public static final Codec<class_1799> field_24671 = ItemStackCodecs.stackCodec(false);
	public static final Codec<class_1799> field_49266 = ItemStackCodecs.stackCodec(true);
	public static final Codec<class_1799> field_49747 = ItemStackCodecs.uncountedCodec();
	public static final class_9139<class_9129, class_1799> field_49268 = ItemStackCodecs.optionalPacketCodec();

	@Nullable
	private final class_1792 item;
	private int count;
	private int damage;
	// The stack's own component values; starts as a copy of the item's defaults.
	private final Map<class_9331<?>, Object> components;

	public class_1799(class_1792 item) {
		this(item, 1);
	}

	public class_1799(class_1792 item, int count) {
		this(item, count, item == null ? new LinkedHashMap<>() : new LinkedHashMap<>(item.defaultComponents()));
	}

	public class_1799(class_6880<class_1792> entry, int count) {
		this(entry.comp_349(), count);
	}

	private class_1799(@Nullable class_1792 item, int count, Map<class_9331<?>, Object> components) {
		this.item = item;
		this.count = count;
		this.components = components;
	}

	public boolean method_7960() {
		return this == field_8037 || this.item == null || this.item == class_1802.field_8162 || this.count <= 0;
	}

	public class_1792 method_7909() {
		return this.method_7960() ? class_1802.field_8162 : this.item;
	}

	public int method_7947() {
		return this.method_7960() ? 0 : this.count;
	}

	public void method_7939(int count) {
		if (this != field_8037) {
			this.count = count;
		}
	}

	public void method_7933(int amount) {
		this.method_7939(this.count + amount);
	}

	public void method_7934(int amount) {
		this.method_7933(-amount);
	}

	public int method_7914() {
		// Minecraft reads the stack's max stack size component; this uses the item's own limit,
		// cut to 1 when damageable, so setting that component changes nothing.
		return this.method_7960() ? 64 : Math.min(this.item.method_7882(), this.method_7963() ? 1 : 99);
	}

	public boolean method_31574(class_1792 item) {
		return this.method_7909() == item;
	}

	public boolean method_31573(class_6862<class_1792> tag) {
		return !this.method_7960() && this.item.method_40131().method_40220(tag);
	}

	public class_1799 method_7972() {
		if (this.method_7960()) {
			return field_8037;
		}
		class_1799 copy = new class_1799(this.item, this.count, new LinkedHashMap<>(this.components));
		copy.damage = this.damage;
		return copy;
	}

	public class_1799 method_46651(int count) {
		if (this.method_7960()) {
			return field_8037;
		}
		class_1799 copy = this.method_7972();
		copy.method_7939(count);
		return copy;
	}

	public class_1799 method_56701(class_1792 item, int count) {
		if (this.method_7960()) {
			return field_8037;
		}
		class_1799 result = new class_1799(item, count);
		for (Map.Entry<class_9331<?>, Object> entry : this.components.entrySet()) {
			if (!Objects.equals(this.item.defaultComponents().get(entry.getKey()), entry.getValue())) {
				result.components.put(entry.getKey(), entry.getValue());
			}
		}
		for (class_9331<?> type : this.item.defaultComponents().keySet()) {
			if (!this.components.containsKey(type)) {
				result.components.remove(type);
			}
		}
		result.damage = this.damage;
		return result;
	}

	public class_1799 method_7971(int amount) {
		int taken = Math.min(amount, this.method_7947());
		class_1799 part = this.method_46651(taken);
		this.method_7934(taken);
		return part;
	}

	public class_1799 method_60504(int amount, @Nullable class_1309 entity) {
		class_1799 part = this.method_46651(Math.min(amount, this.method_7947()));
		if (entity == null || !entity.method_56992()) {
			this.method_7934(part.method_7947());
		}
		return part;
	}

	public static boolean method_31577(class_1799 a, class_1799 b) {
		if (a.method_7909() != b.method_7909()) {
			return false;
		}
		if (a.method_7960() && b.method_7960()) {
			return true;
		}
		return a.damage == b.damage && a.components.equals(b.components);
	}

	// ---- components ----

	@SuppressWarnings("unchecked")
	@Nullable
	public <T> T method_58694(class_9331<? extends T> type) {
		return (T) this.components.get(type);
	}

	public <T> T method_58695(class_9331<? extends T> type, T fallback) {
		T value = this.method_58694(type);
		return value != null ? value : fallback;
	}

	public boolean method_57826(class_9331<?> type) {
		return this.components.containsKey(type);
	}

	// Whether the stack holds the component (same test as method_57826).
	public boolean method_65797(class_9331<?> type) {
		return this.components.containsKey(type);
	}

	@SuppressWarnings("unchecked")
	@Nullable
	public <T> T method_57379(class_9331<T> type, @Nullable T value) {
		if (this == field_8037) {
			return null;
		}
		if (value == null) {
			return (T) this.components.remove(type);
		}
		return (T) this.components.put(type, value);
	}

	@SuppressWarnings("unchecked")
	@Nullable
	public <T> T method_57381(class_9331<? extends T> type) {
		if (this == field_8037) {
			return null;
		}
		return (T) this.components.remove(type);
	}

	// ---- damage ----

	public boolean method_7963() {
		return !this.method_7960() && this.method_58695(class_9334.field_50072, 0) > 0 && !this.method_57826(class_9334.field_49630);
	}

	public boolean method_7986() {
		return this.method_7963() && this.damage > 0;
	}

	public int method_7919() {
		return this.damage;
	}

	public void method_7974(int damage) {
		this.damage = Math.max(0, Math.min(damage, this.method_7936()));
	}

	public int method_7936() {
		return this.method_58695(class_9334.field_50072, 0);
	}

	public boolean method_61657() {
		return this.method_7963() && this.damage >= this.method_7936();
	}

	public boolean method_63692() {
		return this.method_7963() && this.damage >= this.method_7936() - 1;
	}

	// Applies wear; when the stack wears out it shrinks by one and breakCallback sees its item.
	public void method_7956(int amount, class_3218 level, @Nullable class_3222 player, Consumer<class_1792> breakCallback) {
		// Minecraft first scales the wear by the stack's enchantments, so Unbreaking may cut it to
		// zero; here the amount is applied unchanged.
		if (!this.method_7963() || amount <= 0 || (player != null && player.method_56992())) {
			return;
		}
		this.method_7974(this.damage + amount);
		if (this.method_61657()) {
			class_1792 broken = this.method_7909();
			this.method_7934(1);
			this.damage = 0;
			breakCallback.accept(broken);
		}
	}

	public void method_7970(int amount, class_1309 entity, class_1304 slot) {
		if (entity.method_73183() instanceof class_3218 level) {
			// The slot is ignored and breaking does nothing more; Minecraft's break callback here
			// sends the equipment-break status for that slot.
			this.method_7956(amount, level, entity instanceof class_3222 player ? player : null, item -> {});
		}
	}

	public void method_61653(int amount, class_1657 player) {
		if (player.method_73183() instanceof class_3218 level) {
			this.method_7956(amount, level, player instanceof class_3222 serverPlayer ? serverPlayer : null, item -> {});
		}
	}

	public void method_71012(int amount, class_1309 entity, class_1268 hand) {
		this.method_7970(amount, entity, hand == class_1268.field_5810 ? class_1304.field_6171 : class_1304.field_6173);
	}

	public boolean method_61655(class_1799 ingredient) {
		class_1792 self = this.method_7909();
		// Minecraft checks the stack's repairable component; here only items with a tool material
		// can be repaired.
		return self.toolMaterial != null && !ingredient.method_7960() && self.toolMaterial.isRepairItem(ingredient);
	}

	// ---- use ----

	public class_1799 method_7910(class_1937 level, class_1309 user) {
		return this.method_7909().method_7861(this, level, user);
	}

	public float method_7924(class_2680 state) {
		class_1792 self = this.method_7909();
		// The block state is ignored here and in method_7951: Minecraft applies the item's tool
		// rules per block, while here a tool counts as fast and right for every block.
		return self.toolMaterial != null ? self.toolMaterial.speed() : 1.0F;
	}

	public boolean method_7951(class_2680 state) {
		return !state.method_29291() || this.method_7909().toolMaterial != null;
	}

	// ---- enchantments ----

	public class_9304 method_58657() {
		return this.method_58695(class_9334.field_49633, class_9304.field_49385);
	}

	public boolean method_7942() {
		return !this.method_58657().method_57543();
	}

	public void method_7978(class_6880<class_1887> enchantment, int level) {
		class_1890.method_57531(this, builder -> builder.method_57550(enchantment, level));
	}

	// ---- names ----

	public class_2561 method_7964() {
		class_2561 custom = this.method_58694(class_9334.field_49631);
		return custom != null ? custom : this.method_7909().method_7864(this);
	}

	@Override
	public String toString() {
		return this.method_7947() + " " + this.method_7909();
	}
}

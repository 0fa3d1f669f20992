// Stand-in for Minecraft's ItemEnchantmentsComponent (host, not rebuilt): enchantments with their levels, in insertion order.
package net.minecraft;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.Collections;
import java.util.Set;
import java.util.function.Predicate;

public final class class_9304 {
	public static final class_9304 field_49385 = new class_9304(new Object2IntLinkedOpenHashMap<>());

	private final Object2IntLinkedOpenHashMap<class_6880<class_1887>> enchantments;

	private class_9304(Object2IntLinkedOpenHashMap<class_6880<class_1887>> enchantments) {
		this.enchantments = enchantments;
	}

	public Set<class_6880<class_1887>> method_57534() {
		return Collections.unmodifiableSet(this.enchantments.keySet());
	}

	public Set<Object2IntMap.Entry<class_6880<class_1887>>> method_57539() {
		return Collections.unmodifiableSet(this.enchantments.object2IntEntrySet());
	}

	public int method_57536(class_6880<class_1887> enchantment) {
		return this.enchantments.getInt(enchantment);
	}

	public int method_57541() {
		return this.enchantments.size();
	}

	public boolean method_57543() {
		return this.enchantments.isEmpty();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_9304 other && other.enchantments.equals(this.enchantments);
	}

	@Override
	public int hashCode() {
		return this.enchantments.hashCode();
	}

	@Override
	public String toString() {
		return "ItemEnchantments" + this.enchantments;
	}

	public static class class_9305 {
		private final Object2IntLinkedOpenHashMap<class_6880<class_1887>> enchantments = new Object2IntLinkedOpenHashMap<>();

		public class_9305(class_9304 component) {
			this.enchantments.putAll(component.enchantments);
		}

		// Sets the level; a level of 0 or less removes the enchantment. Levels are capped at 255.
		public void method_57547(class_6880<class_1887> enchantment, int level) {
			if (level <= 0) {
				this.enchantments.removeInt(enchantment);
			} else {
				this.enchantments.put(enchantment, Math.min(level, 255));
			}
		}

		// Keeps the higher of the present and the given level.
		public void method_57550(class_6880<class_1887> enchantment, int level) {
			if (level > 0) {
				this.enchantments.put(enchantment, Math.min(Math.max(this.enchantments.getInt(enchantment), level), 255));
			}
		}

		public void method_57548(Predicate<class_6880<class_1887>> predicate) {
			this.enchantments.keySet().removeIf(predicate);
		}

		public int method_57546(class_6880<class_1887> enchantment) {
			return this.enchantments.getInt(enchantment);
		}

		public Set<class_6880<class_1887>> method_57545() {
			return this.enchantments.keySet();
		}

		public class_9304 method_57549() {
			return new class_9304(new Object2IntLinkedOpenHashMap<>(this.enchantments));
		}
	}
}

// Stand-in for Minecraft's AnvilScreenHandler (host, not rebuilt): repairs, combines enchantments and renames, with a level cost.
package net.minecraft;


import org.jetbrains.annotations.Nullable;

public class class_1706 extends class_4861 {
	static final class_3917<class_1706> TYPE = new class_3917<>(class_1706::new, class_7701.field_40182);

	private boolean field_52566;
	private int field_7776;
	/**
	 * Nothing in this stub assigns the new name, so it stays null and the rename step can only
	 * strip an existing custom name; Minecraft sets it from the player's rename text.
	 */
	@Nullable
	private String field_7774;
	private final class_3915 field_7770 = class_3915.method_17403();

	public class_1706(int syncId, class_1661 playerInventory) {
		this(syncId, playerInventory, class_3914.field_17304);
	}

	public class_1706(int syncId, class_1661 playerInventory, class_3914 context) {
		super(TYPE, syncId, playerInventory, context, class_8047.of(134, 47,
				new class_8047.InputSlot(27, 47, stack -> true),
				new class_8047.InputSlot(76, 47, stack -> true)));
		this.method_17362(this.field_7770);
	}

	public static int method_20398(int cost) {
		return (int) Math.min(cost * 2L + 1L, Integer.MAX_VALUE);
	}

	public int method_17402() {
		return this.field_7770.method_17407();
	}

	@Override
	protected boolean method_24927(class_1657 player, boolean present) {
		int cost = this.field_7770.method_17407();
		return (player.method_56992() || player.field_7520 >= cost) && cost > 0;
	}

	/**
	 * Unlike Minecraft, taking the result here never damages or breaks the anvil block and plays
	 * no anvil sound.
	 */
	@Override
	protected void method_24923(class_1657 player, class_1799 stack) {
		if (!player.method_56992()) {
			player.method_7316(-this.field_7770.method_17407());
		}
		if (this.field_7776 > 0) {
			class_1799 addition = this.field_22480.method_5438(1);
			if (!addition.method_7960() && addition.method_7947() > this.field_7776) {
				addition.method_7934(this.field_7776);
				this.field_22480.method_5447(1, addition);
			} else {
				this.field_22480.method_5447(1, class_1799.field_8037);
			}
		} else if (!this.field_52566) {
			this.field_22480.method_5447(1, class_1799.field_8037);
		}
		this.field_7770.method_17404(0);
		this.field_22480.method_5447(0, class_1799.field_8037);
	}

	@Override
	public void method_24928() {
		class_1799 base = this.field_22480.method_5438(0);
		this.field_52566 = false;
		this.field_7776 = 0;
		this.field_7770.method_17404(1);
		if (base.method_7960()) {
			this.field_22479.method_5447(0, class_1799.field_8037);
			this.field_7770.method_17404(0);
			return;
		}
		class_1799 result = base.method_7972();
		class_1799 addition = this.field_22480.method_5438(1);
		class_9304.class_9305 enchantments = new class_9304.class_9305(class_1890.method_57532(result));
		long repairCost = (long) base.method_58695(class_9334.field_49639, 0) + addition.method_58695(class_9334.field_49639, 0);
		int cost = 0;
		int renameCost = 0;
		if (!addition.method_7960()) {
			boolean book = addition.method_57826(class_9334.field_49643);
			if (result.method_7963() && base.method_61655(addition)) {
				int repair = Math.min(result.method_7919(), result.method_7936() / 4);
				if (repair <= 0) {
					this.field_22479.method_5447(0, class_1799.field_8037);
					this.field_7770.method_17404(0);
					return;
				}
				int used = 0;
				while (repair > 0 && used < addition.method_7947()) {
					result.method_7974(result.method_7919() - repair);
					cost++;
					used++;
					repair = Math.min(result.method_7919(), result.method_7936() / 4);
				}
				this.field_7776 = used;
			} else {
				if (!book && (!result.method_31574(addition.method_7909()) || !result.method_7963())) {
					this.field_22479.method_5447(0, class_1799.field_8037);
					this.field_7770.method_17404(0);
					return;
				}
				if (result.method_7963() && !book) {
					int left = base.method_7936() - base.method_7919();
					int right = addition.method_7936() - addition.method_7919();
					int combined = left + right + result.method_7936() * 12 / 100;
					int damage = Math.max(0, result.method_7936() - combined);
					if (damage < result.method_7919()) {
						result.method_7974(damage);
						cost += 2;
					}
				}
				class_9304 added = class_1890.method_57532(addition);
				boolean anyAccepted = false;
				boolean anyRejected = false;
				for (it.unimi.dsi.fastutil.objects.Object2IntMap.Entry<class_6880<class_1887>> entry : added.method_57539()) {
					class_6880<class_1887> enchantment = entry.getKey();
					int present = enchantments.method_57546(enchantment);
					int level = entry.getIntValue();
					level = present == level ? level + 1 : Math.max(level, present);
					boolean acceptable = enchantment.comp_349().method_8192(base) || base.method_31574(class_1802.field_8598) || player().method_56992();
					for (class_6880<class_1887> other : enchantments.method_57545()) {
						if (!other.equals(enchantment) && !class_1887.method_60033(other, enchantment)) {
							acceptable = false;
							cost++;
						}
					}
					if (!acceptable) {
						anyRejected = true;
						continue;
					}
					anyAccepted = true;
					level = Math.min(level, enchantment.comp_349().method_8183());
					enchantments.method_57547(enchantment, level);
					int anvilCost = enchantment.comp_349().method_58446();
					if (book) {
						anvilCost = Math.max(1, anvilCost / 2);
					}
					cost += anvilCost * level;
					if (base.method_7947() > 1) {
						cost = 40;
					}
				}
				if (anyRejected && !anyAccepted) {
					this.field_22479.method_5447(0, class_1799.field_8037);
					this.field_7770.method_17404(0);
					return;
				}
			}
		}
		if (this.field_7774 == null || this.field_7774.isBlank()) {
			if (base.method_57826(class_9334.field_49631)) {
				renameCost = 1;
				cost += renameCost;
				result.method_57381(class_9334.field_49631);
			}
		} else if (!this.field_7774.equals(base.method_7964().getString())) {
			renameCost = 1;
			cost += renameCost;
			result.method_57379(class_9334.field_49631, class_2561.method_43470(this.field_7774));
		}
		int total = (int) Math.min(repairCost + cost, Integer.MAX_VALUE);
		this.field_7770.method_17404(total);
		if (cost <= 0) {
			result = class_1799.field_8037;
		}
		if (renameCost == cost && renameCost > 0 && total >= 40) {
			this.field_7770.method_17404(39);
		}
		if (this.field_7770.method_17407() >= 40 && !player().method_56992()) {
			result = class_1799.field_8037;
		}
		if (!result.method_7960()) {
			int nextCost = Math.max(result.method_58695(class_9334.field_49639, 0), addition.method_7960() ? 0 : addition.method_58695(class_9334.field_49639, 0));
			if (renameCost != cost || renameCost == 0) {
				nextCost = method_20398(nextCost);
			}
			result.method_57379(class_9334.field_49639, nextCost);
			result.method_57379(class_1890.method_57533(result), enchantments.method_57549());
		}
		this.field_22479.method_5447(0, result);
		this.method_7623();
	}

	private class_1657 player() {
		return this.field_22482;
	}
}

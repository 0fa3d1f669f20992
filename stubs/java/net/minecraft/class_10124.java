// Stand-in for Minecraft's ConsumableComponent (host, not rebuilt): how long a consumable takes and how it looks while used.
package net.minecraft;

public final class class_10124 {
	private final float consumeSeconds;
	private final class_1839 useAction;
	// Eating food needs hunger; drinking does not.
	private final boolean needsHunger;

	class_10124(float consumeSeconds, class_1839 useAction, boolean needsHunger) {
		this.consumeSeconds = consumeSeconds;
		this.useAction = useAction;
		this.needsHunger = needsHunger;
	}

	public class_1839 comp_3086() {
		return this.useAction;
	}

	public int method_62841() {
		return (int) (this.consumeSeconds * 20.0F);
	}

	// Particles and sounds every 4 ticks in the last part of the use.
	public boolean method_62842(int remainingUseTicks) {
		int used = this.method_62841() - remainingUseTicks;
		return used > (int) (this.method_62841() * 0.21875F) && remainingUseTicks % 4 == 0;
	}

	// The stand-in's consumables carry no eating sound or particle, so nothing is submitted.
	public void method_62843(class_5819 random, class_1309 user, class_1799 stack, int particleCount) {
	}

	public boolean method_62844(class_1309 user, class_1799 stack) {
		class_4174 food = stack.method_58694(class_9334.field_50075);
		if (food != null && user instanceof class_1657 player) {
			return food.comp_2493() || !this.needsHunger || player.method_7344().method_7586() < 20 || player.method_56992();
		}
		return true;
	}
}

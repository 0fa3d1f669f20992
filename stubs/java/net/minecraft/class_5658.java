// Stand-in for Minecraft's LootNumberProvider (host, not rebuilt): a number drawn in a loot context.
package net.minecraft;

public interface class_5658 {
	float nextFloat(class_47 context);

	default int nextInt(class_47 context) {
		return Math.round(this.nextFloat(context));
	}
}

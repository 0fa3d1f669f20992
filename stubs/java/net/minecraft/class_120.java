// Stand-in for Minecraft's ConditionalLootFunction (host, not rebuilt): a change applied to each dropped stack.
package net.minecraft;

public abstract class class_120 {
	abstract class_1799 apply(class_1799 stack, class_47 context);

	@FunctionalInterface
	public interface class_121 {
		class_120 build();
	}
}

// Stand-in for Minecraft's TargetPredicate (host, not rebuilt): holds the extra target test of a targeting goal.
package net.minecraft;

public class class_4051 {
	@FunctionalInterface
	public interface class_10254 {
		boolean test(class_1309 target, class_3218 world);
	}
}

// Stand-in for Minecraft's WitherSkeletonEntity (host, not rebuilt): a wither skeleton.
package net.minecraft;

public class class_1639 extends class_1547 {
	public class_1639(class_1299<? extends class_1639> type, class_1937 world) {
		super(type, world);
	}
}

// Stand-in for Minecraft's AbstractSkeletonEntity (host, not rebuilt): a skeleton that shoots at an interval.
package net.minecraft;

public abstract class class_1547 extends class_1588 {
	protected class_1547(class_1299<? extends class_1547> type, class_1937 world) {
		super(type, world);
	}

	public int method_57079() {
		return 20;
	}

	public int method_57078() {
		return 40;
	}
}

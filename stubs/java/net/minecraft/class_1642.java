// Stand-in for Minecraft's ZombieEntity (host, not rebuilt): a zombie.
package net.minecraft;

public class class_1642 extends class_1588 {
	public class_1642(class_1299<? extends class_1642> type, class_1937 world) {
		super(type, world);
	}

	@Override
	public void method_5773() {
		super.method_5773();
	}

	@Override
	protected void method_5652(class_11372 view) {
		super.method_5652(view);
	}

	@Override
	protected void method_5749(class_11368 view) {
		super.method_5749(view);
	}
}

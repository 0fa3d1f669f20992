// Stand-in for Minecraft's VexEntity (host, not rebuilt): a vex with owner, life ticks and bounds.
package net.minecraft;

/**
 * Owner and bounds are only stored; no goals here follow them, unlike the game.
 */
public class class_1634 extends class_1588 {
	public class_1634(class_1299<? extends class_1634> type, class_1937 world) {
		super(type, world);
	}

	private class_1308 owner;
	private int lifeTicks = -1;
	private class_2338 bounds;

	public void method_7178(class_1308 owner) {
		this.owner = owner;
	}

	public void method_7181(int lifeTicks) {
		this.lifeTicks = lifeTicks;
	}

	public void method_7188(class_2338 bounds) {
		this.bounds = bounds;
	}

	@Override
	public void method_5773() {
		super.method_5773();
		if (this.lifeTicks > 0 && --this.lifeTicks == 0 && this.method_73183() instanceof class_3218 world) {
			this.method_64397(world, this.method_48923().method_48830(), 1.0F);
			this.lifeTicks = 20;
		}
	}
}

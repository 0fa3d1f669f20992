// Stand-in for Minecraft's AbstractPiglinEntity (host, not rebuilt): a piglin that turns into a zombified piglin outside the nether.
package net.minecraft;

public abstract class class_5418 extends class_1588 {
	protected class_5418(class_1299<? extends class_5418> type, class_1937 world) {
		super(type, world);
	}

	private boolean immuneToZombification;
	private int timeInOverworld;

	public boolean method_30234() {
		return this.immuneToZombification;
	}

	@Override
	public void method_5773() {
		super.method_5773();
		if (this.method_5805() && this.method_73183() instanceof class_3218 world
			&& world.method_27983() != class_1937.field_25180 && !this.method_30234()) {
			this.timeInOverworld++;
			if (this.timeInOverworld > 300) {
				// Adds no nausea, unlike Minecraft's conversion.
				this.method_63631(class_1299.field_6050, class_10179.method_63607(this, true, true), class_3730.field_16468, converted -> {
				});
			}
		} else {
			this.timeInOverworld = 0;
		}
	}
}

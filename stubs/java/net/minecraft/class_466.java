// Stand-in for Minecraft's BeaconScreen (host, not rebuilt): beacon menu screen background.
package net.minecraft;

/**
 * Draws only the texture and the two power labels, with none of the game's effect buttons or
 * payment-item icons.
 */
public class class_466 extends class_465<class_1704> {
	private static final class_2960 TEXTURE = class_2960.method_60656("textures/gui/container/beacon.png");

	public class_466(class_1704 handler, class_1661 inventory, class_2561 title) {
		super(handler, inventory, title);
		this.field_2792 = 230;
		this.field_2779 = 219;
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25394(context, mouseX, mouseY, delta);
		this.method_2380(context, mouseX, mouseY);
	}

	@Override
	protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
		context.method_25290(class_10799.field_56883, TEXTURE, this.field_2776, this.field_2800, 0.0f, 0.0f, this.field_2792, this.field_2779, 256, 256);
	}

	@Override
	protected void method_2388(class_332 context, int mouseX, int mouseY) {
		context.method_51439(this.field_22793, class_2561.method_43471("block.minecraft.beacon.primary"), 62, 10, 0xFFE0E0E0, false);
		context.method_51439(this.field_22793, class_2561.method_43471("block.minecraft.beacon.secondary"), 169, 10, 0xFFE0E0E0, false);
	}
}

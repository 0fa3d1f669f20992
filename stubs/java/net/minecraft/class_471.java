// Stand-in for Minecraft's AnvilScreen (host, not rebuilt): shows the repair cost, or "Too Expensive!" outside creative.
package net.minecraft;

public class class_471 extends class_4894<class_1706> {
	private static final class_2960 TEXTURE = class_2960.method_60656("textures/gui/container/anvil.png");

	public class_471(class_1706 handler, class_1661 inventory, class_2561 title) {
		super(handler, inventory, title, TEXTURE);
		this.titleX = 60;
	}

	@Override
	protected void method_2388(class_332 context, int mouseX, int mouseY) {
		super.method_2388(context, mouseX, mouseY);
		// The anvil menu syncs one property: the level cost.
		int cost = this.field_2797.properties().isEmpty() ? 0 : this.field_2797.properties().get(0).method_17407();
		if (cost <= 0) {
			return;
		}
		class_2561 text;
		int color = 0xFF80FF20;
		if (cost >= 40 && !this.field_22787.field_1724.method_56992()) {
			text = class_2561.method_43471("container.repair.expensive");
			color = 0xFFFF6060;
		} else if (!this.field_2797.method_7611(2).method_7681()) {
			text = null;
		} else {
			// This text is not translated, and it stays green when the player lacks the levels,
			// unlike in Minecraft.
			text = class_2561.method_43470("Enchantment Cost: " + cost);
		}
		if (text != null) {
			int x = this.field_2792 - 8 - this.field_22793.getWidth(text) - 2;
			context.method_25294(x - 2, 67, this.field_2792 - 8, 79, 0x4F000000);
			context.method_51439(this.field_22793, text, x, 69, color, true);
		}
	}
}

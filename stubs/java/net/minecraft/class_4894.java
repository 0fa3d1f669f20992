// Stand-in for Minecraft's ForgingScreen (host, not rebuilt): a two-input, one-output handled screen with its texture.
package net.minecraft;

public abstract class class_4894<T extends class_1703> extends class_465<T> {
	private final class_2960 texture;

	public class_4894(T handler, class_1661 inventory, class_2561 title, class_2960 texture) {
		super(handler, inventory, title);
		this.texture = texture;
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25394(context, mouseX, mouseY, delta);
		this.method_2380(context, mouseX, mouseY);
	}

	/**
	 * Draws only the background texture; the game's screen also draws an invalid-recipe arrow.
	 */
	@Override
	protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
		context.method_25290(class_10799.field_56883, this.texture, this.field_2776, this.field_2800, 0.0f, 0.0f, this.field_2792, this.field_2779, 256, 256);
	}
}

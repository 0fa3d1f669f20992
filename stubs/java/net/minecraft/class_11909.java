// Stand-in for Minecraft's Click (host, not rebuilt): a mouse click at a position with the button and modifiers.
package net.minecraft;

public record class_11909(double comp_4798, double comp_4799, class_11909.Input comp_4800) {
	public class_11909(double x, double y, int button) {
		this(x, y, new Input(button, 0));
	}

	public int method_74245() {
		return this.comp_4800.button();
	}

	/** The mouse button and held modifier keys of a click. */
	public record Input(int button, int modifiers) {
	}
}

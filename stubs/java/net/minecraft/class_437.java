// Stand-in for Minecraft's Screen (host, not rebuilt): a GUI screen with its size, text renderer and input handlers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
	protected class_310 field_22787;
	protected class_327 field_22793;
	public int field_22789;
	public int field_22790;
	protected final class_2561 title;
	private class_332 lastFrame;
	private final List<Object> children = new ArrayList<>();

	protected class_437(class_2561 title) {
		this.title = title;
	}

	public class_2561 getTitle() {
		return this.title;
	}

	/** Called by the client when the screen is set: size, renderer, then init. */
	public final void initScreen(class_310 client, int width, int height) {
		this.field_22787 = client;
		this.field_22793 = client.field_1772;
		this.field_22789 = width;
		this.field_22790 = height;
		this.children.clear();
		this.method_25426();
	}

	protected void method_25426() {
	}

	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
	}

	/** Draws one frame into a fresh draw recorder and keeps it. */
	public class_332 renderFrame(int mouseX, int mouseY, float delta) {
		class_332 context = new class_332(this.field_22787, this.field_22789, this.field_22790);
		this.method_25394(context, mouseX, mouseY, delta);
		this.lastFrame = context;
		return context;
	}

	public class_332 lastFrame() {
		return this.lastFrame;
	}

	public boolean method_25402(class_11909 click, boolean doubled) {
		return false;
	}

	public boolean method_25406(class_11909 click) {
		return false;
	}

	public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
		return false;
	}

	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		return false;
	}

	/** A key press: Escape (256) closes the screen when it allows it. */
	public boolean keyPressed(int keyCode, int modifiers) {
		// Only Escape is handled in this stub; Minecraft also moves focus with Tab and the arrow
		// keys.
		if (keyCode == 256 && this.shouldCloseOnEsc()) {
			this.method_25419();
			return true;
		}
		return false;
	}

	public boolean shouldCloseOnEsc() {
		return true;
	}

	public void method_25419() {
		this.field_22787.method_1507(null);
	}

	/** Called when the screen is replaced or closed. */
	public void method_25432() {
	}

	public void tickScreen() {
	}

	public boolean pausesGame() {
		return true;
	}

	protected <T> T addChild(T child) {
		this.children.add(child);
		return child;
	}

	public List<Object> children() {
		return List.copyOf(this.children);
	}
}

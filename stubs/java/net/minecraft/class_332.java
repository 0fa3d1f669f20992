// Stand-in for Minecraft's DrawContext (host, not rebuilt): records every GUI draw (fills, text, textures, items, tooltips) in screen coordinates.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
	/** One draw: kind (fill, text, texture, sprite, item, item_overlay, tooltip), screen rectangle, colour and content. */
	public record Draw(String kind, int x1, int y1, int x2, int y2, int color, String text, String texture, class_1799 item) {
	}

	/** The tooltip context of the client world and the basic (not advanced) tooltip type. */
	private static final class_1792.class_9635 TOOLTIP_CONTEXT = new class_1792.class_9635() {
	};
	private static final class_1836 BASIC_TOOLTIP = new class_1836() {
	};

	private final class_310 client;
	private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
	private final Deque<int[]> scissors = new ArrayDeque<>();
	private final List<Draw> draws = new ArrayList<>();
	private final int width;
	private final int height;

	public class_332(class_310 client, int width, int height) {
		this.client = client;
		this.width = width;
		this.height = height;
	}

	public List<Draw> draws() {
		return this.draws;
	}

	/** All text drawn, in order. */
	public List<String> texts() {
		List<String> out = new ArrayList<>();
		for (Draw d : this.draws) {
			if (d.kind().equals("text") || d.kind().equals("tooltip")) {
				out.add(d.text());
			}
		}
		return out;
	}

	public Matrix3x2fStack method_51448() {
		return this.matrices;
	}

	private int[] toScreen(float x1, float y1, float x2, float y2) {
		Vector2f a = this.matrices.transformPosition(new Vector2f(x1, y1));
		Vector2f b = this.matrices.transformPosition(new Vector2f(x2, y2));
		return new int[] {Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)), Math.round(Math.max(a.x, b.x)), Math.round(Math.max(a.y, b.y))};
	}

	private void add(String kind, float x1, float y1, float x2, float y2, int color, String text, String texture, class_1799 item) {
		int[] r = toScreen(x1, y1, x2, y2);
		int[] clip = this.scissors.peekLast();
		if (clip != null) {
			// Draws wholly outside the scissor area leave no mark; the rest are clipped to it.
			if (r[2] <= clip[0] || r[0] >= clip[2] || r[3] <= clip[1] || r[1] >= clip[3]) {
				return;
			}
			r = new int[] {Math.max(r[0], clip[0]), Math.max(r[1], clip[1]), Math.min(r[2], clip[2]), Math.min(r[3], clip[3])};
		}
		this.draws.add(new Draw(kind, r[0], r[1], r[2], r[3], color, text, texture, item));
	}

	public void method_25294(int x1, int y1, int x2, int y2, int color) {
		if (x1 > x2) {
			int t = x1;
			x1 = x2;
			x2 = t;
		}
		if (y1 > y2) {
			int t = y1;
			y1 = y2;
			y2 = t;
		}
		add("fill", x1, y1, x2, y2, color, null, null, null);
	}

	/** Scissor in the current pose; nested scissors intersect. */
	public void method_44379(int x1, int y1, int x2, int y2) {
		int[] r = toScreen(x1, y1, x2, y2);
		int[] outer = this.scissors.peekLast();
		if (outer != null) {
			r = new int[] {Math.max(r[0], outer[0]), Math.max(r[1], outer[1]), Math.min(r[2], outer[2]), Math.min(r[3], outer[3])};
		}
		this.scissors.addLast(r);
	}

	public void method_44380() {
		if (this.scissors.isEmpty()) {
			throw new IllegalStateException("Scissor stack underflow");
		}
		this.scissors.removeLast();
	}

	private int drawString(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
		int w = renderer.method_1727(text);
		add("text", x, y, x + w, y + renderer.fontHeight, color, text, null, null);
		return x + w + (shadow ? 1 : 0);
	}

	public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
		return text == null ? 0 : drawString(renderer, text, x, y, color, shadow);
	}

	public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
		return text == null ? 0 : drawString(renderer, text.getString(), x, y, color, shadow);
	}

	public int method_51430(class_327 renderer, class_5481 text, int x, int y, int color, boolean shadow) {
		return drawString(renderer, class_327.plainString(text), x, y, color, shadow);
	}

	/**
	 * This stub ignores the pipeline, the UV offsets and the texture size and records only the
	 * target rectangle and texture id, whereas Minecraft draws that region of the texture.
	 */
	public void method_25290(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
		add("texture", x, y, x + width, y + height, -1, null, String.valueOf(texture), null);
	}

	public void method_52706(RenderPipeline pipeline, class_2960 sprite, int x, int y, int width, int height) {
		add("sprite", x, y, x + width, y + height, -1, null, String.valueOf(sprite), null);
	}

	public void method_51427(class_1799 stack, int x, int y) {
		method_51428(stack, x, y, 0);
	}

	/**
	 * The seed is ignored here; Minecraft uses it to pick among random model variants.
	 */
	public void method_51428(class_1799 stack, int x, int y, int seed) {
		if (stack != null && !stack.method_7960()) {
			add("item", x, y, x + 16, y + 16, -1, null, null, stack.method_7972());
		}
	}

	/** Count (when above 1) and durability bar of a stack. */
	public void method_51431(class_327 renderer, class_1799 stack, int x, int y) {
		if (stack == null || stack.method_7960()) {
			return;
		}
		// Only the count is recorded in this stub; Minecraft's DrawContext also draws the
		// durability bar and the cooldown overlay here.
		if (stack.method_7947() != 1) {
			String count = String.valueOf(stack.method_7947());
			add("item_overlay", x + 17 - renderer.method_1727(count), y + 9, x + 17, y + 17, 0xFFFFFFFF, count, null, stack.method_7972());
		}
	}

	public void method_51446(class_327 renderer, class_1799 stack, int x, int y) {
		// Lines sit at fixed offsets from the given point and are never moved to stay on screen,
		// unlike Minecraft, which repositions a tooltip that would overflow the screen.
		if (stack != null && !stack.method_7960()) {
			add("tooltip", x + 12, y - 12, x + 12 + renderer.getWidth(stack.method_7964()), y - 3, -1, stack.method_7964().getString(), null, stack.method_7972());
			// Under the name: the item's own lines, then those the tooltip callbacks add.
			List<class_2561> lines = new ArrayList<>();
			stack.method_7909().method_67187(stack, TOOLTIP_CONTEXT, class_10712.field_56318, lines::add, BASIC_TOOLTIP);
			net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback.EVENT.invoker().getTooltip(stack, TOOLTIP_CONTEXT, BASIC_TOOLTIP, lines);
			int yy = y - 2;
			for (class_2561 line : lines) {
				add("tooltip", x + 12, yy, x + 12 + renderer.getWidth(line), yy + 10, -1, line.getString(), null, null);
				yy += 10;
			}
			// The item's tooltip data becomes a component through the registered callbacks, drawn under the name.
			class_5632 data = stack.method_7909().method_32346(stack).orElse(null);
			class_5684 component = data == null ? null : net.fabricmc.fabric.api.client.rendering.v1.TooltipComponentCallback.EVENT.invoker().getComponent(data);
			if (component != null) {
				component.method_32666(renderer, x + 12, yy, component.method_32664(renderer), component.method_32661(renderer), this);
			}
		}
	}

	public void method_51447(class_327 renderer, List<? extends class_5481> lines, int x, int y) {
		int yy = y - 12;
		for (class_5481 line : lines) {
			String s = class_327.plainString(line);
			add("tooltip", x + 12, yy, x + 12 + renderer.method_1727(s), yy + 10, -1, s, null, null);
			yy += 10;
		}
	}

	public int width() {
		return this.width;
	}

	public int height() {
		return this.height;
	}

	public class_310 client() {
		return this.client;
	}

}

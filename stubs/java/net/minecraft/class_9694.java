// Stand-in for Minecraft's CraftingRecipeInput (host, not rebuilt): a crafting grid's stacks, row by row.
package net.minecraft;

import java.util.List;

public final class class_9694 implements class_9695 {
	private final int width;
	private final int height;
	private final List<class_1799> stacks;

	private class_9694(int width, int height, List<class_1799> stacks) {
		this.width = width;
		this.height = height;
		this.stacks = List.copyOf(stacks);
	}

	/** A grid of width x height stacks given row by row. */
	public static class_9694 create(int width, int height, List<class_1799> stacks) {
		if (stacks.size() != width * height) {
			throw new IllegalArgumentException("Expected " + width * height + " stacks, got " + stacks.size());
		}
		// Keeps the full grid; Minecraft's create trims empty outer rows and columns first.
		return new class_9694(width, height, stacks);
	}

	@Override
	public class_1799 method_59984(int slot) {
		return this.stacks.get(slot);
	}

	@Override
	public int method_59983() {
		return this.stacks.size();
	}

	int width() {
		return this.width;
	}

	int height() {
		return this.height;
	}
}

// Stand-in for Minecraft's ItemEntry (host, not rebuilt): a loot pool entry dropping one item.
package net.minecraft;

import java.util.List;
import java.util.function.Consumer;

public final class class_77 extends class_85 {
	private final class_1792 item;

	private class_77(class_1792 item, int weight, List<class_120> functions) {
		super(weight, functions);
		this.item = item;
	}

	public static class_85.class_86<?> method_411(class_1792 item) {
		return new Builder(item);
	}

	class_1792 item() {
		return this.item;
	}

	@Override
	protected void generateLoot(Consumer<class_1799> out, class_47 context) {
		out.accept(new class_1799(this.item));
	}

	private static final class Builder extends class_85.class_86<Builder> {
		private final class_1792 item;

		Builder(class_1792 item) {
			this.item = item;
		}

		@Override
		class_85 build() {
			return new class_77(this.item, this.weight, this.functions);
		}
	}
}

// Stand-in for Minecraft's LeafEntry (host, not rebuilt): a loot pool entry with weight and functions.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public abstract class class_85 {
	final int weight;
	final List<class_120> functions;

	protected class_85(int weight, List<class_120> functions) {
		this.weight = weight;
		this.functions = List.copyOf(functions);
	}

	// Generates this entry's stacks and runs the functions over each.
	final void generate(Consumer<class_1799> out, class_47 context) {
		this.generateLoot(stack -> {
			class_1799 result = stack;
			for (class_120 function : this.functions) {
				result = function.apply(result, context);
			}
			if (!result.method_7960()) {
				out.accept(result);
			}
		}, context);
	}

	protected abstract void generateLoot(Consumer<class_1799> out, class_47 context);

	public abstract static class class_86<T extends class_86<T>> {
		int weight = 1;
		final List<class_120> functions = new ArrayList<>();

		@SuppressWarnings("unchecked")
		public T method_438(class_120.class_121 function) {
			this.functions.add(function.build());
			return (T) this;
		}

		@SuppressWarnings("unchecked")
		public T method_437(int weight) {
			this.weight = weight;
			return (T) this;
		}

		abstract class_85 build();
	}
}

// Stand-in for Minecraft's ItemGroup (host, not rebuilt): a creative tab with a name, an icon and an entry list built on demand.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public final class class_1761 {
	private final class_7915 row;
	private final int column;
	private final class_2561 displayName;
	private final Supplier<class_1799> iconSupplier;
	private final class_7914 entryCollector;

	private class_1761(class_7915 row, int column, class_2561 displayName, Supplier<class_1799> iconSupplier, class_7914 entryCollector) {
		this.row = row;
		this.column = column;
		this.displayName = displayName;
		this.iconSupplier = iconSupplier;
		this.entryCollector = entryCollector;
	}

	public static class_7913 method_47307(class_7915 row, int column) {
		return new class_7913(row, column);
	}

	public class_2561 displayName() {
		return this.displayName;
	}

	/**
	 * The supplier runs on every call; Minecraft keeps the first icon it gets.
	 */
	public class_1799 icon() {
		return this.iconSupplier.get();
	}

	/** Runs the entry collector and returns the stacks the tab shows, in order. */
	public List<class_1799> displayStacks(class_8128 context) {
		// Each call reruns the collector into a new list; Minecraft fills its lists once per
		// update, keeps them, and throws when a stack is added twice, which this stub accepts.
		List<class_1799> stacks = new ArrayList<>();
		this.entryCollector.accept(context, new class_7704() {
			@Override
			public void method_45420(class_1799 stack) {
				stacks.add(stack);
			}

			@Override
			public void method_45421(class_1792 item) {
				stacks.add(new class_1799(item));
			}
		});
		return stacks;
	}

	public interface class_7704 {
		void method_45420(class_1799 stack);

		void method_45421(class_1792 item);
	}

	public enum class_7915 {
		field_41049,
		field_41050
	}

	@FunctionalInterface
	public interface class_7914 {
		void accept(class_8128 displayContext, class_7704 entries);
	}

	public record class_8128(class_7699 comp_1251, boolean comp_1252, class_7225.class_7874 comp_1253) {
	}

	public static final class class_7913 {
		private final class_7915 row;
		private final int column;
		private class_2561 displayName = class_2561.method_43473();
		private Supplier<class_1799> iconSupplier = () -> class_1799.field_8037;
		private class_7914 entryCollector = (context, entries) -> {
		};

		class_7913(class_7915 row, int column) {
			this.row = row;
			this.column = column;
		}

		public class_7913 method_47321(class_2561 displayName) {
			this.displayName = displayName;
			return this;
		}

		public class_7913 method_47320(Supplier<class_1799> iconSupplier) {
			this.iconSupplier = iconSupplier;
			return this;
		}

		public class_7913 method_47317(class_7914 entryCollector) {
			this.entryCollector = entryCollector;
			return this;
		}

		public class_1761 method_47324() {
			return new class_1761(this.row, this.column, this.displayName, this.iconSupplier, this.entryCollector);
		}
	}
}

// Stand-in for Minecraft's BlockEntity (host, not rebuilt): data attached to one block position, saved through read/write views.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public abstract class class_2586 {
	private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger("BlockEntity");
	private final class_2591<?> type;
	@Nullable
	protected class_1937 field_11863;
	protected final class_2338 field_11867;
	private class_2680 cachedState;
	private boolean removed;

	public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
		this.type = type;
		this.field_11867 = pos.method_10062();
		this.cachedState = state;
	}

	public class_2591<?> method_11017() {
		return type;
	}

	@Nullable
	public class_1937 method_10997() {
		return field_11863;
	}

	public void method_31662(class_1937 world) {
		this.field_11863 = world;
	}

	public class_2338 method_11016() {
		return field_11867;
	}

	public class_2680 method_11010() {
		return cachedState;
	}

	public void method_31664(class_2680 state) {
		this.cachedState = state;
	}

	// Marks the data changed and tells the level so it can be saved and listeners told.
	public void method_5431() {
		if (field_11863 != null) {
			// This stub re-reads the state here, while Minecraft's markDirty keeps the cached
			// state and updates comparators.
			this.cachedState = field_11863.method_8320(field_11867);
			field_11863.blockEntityChanged(field_11867);
		}
	}

	public boolean method_11015() {
		return removed;
	}

	public void method_11012() {
		this.removed = true;
	}

	public void method_10996() {
		this.removed = false;
	}

	protected void method_11014(class_11368 view) {
	}

	protected void method_11007(class_11372 view) {
	}

	public void method_58691(class_11368 view) {
		method_11014(view);
	}

	public class_2487 method_58692(class_7225.class_7874 registries) {
		try (class_8942.class_11340 reporter = new class_8942.class_11340(method_71402(), LOGGER)) {
			class_11362 view = class_11362.method_71459(reporter, registries);
			method_11007(view);
			return view.method_71475();
		}
	}

	public class_2487 method_16887(class_7225.class_7874 registries) {
		return new class_2487();
	}

	@Nullable
	public class_2596<class_2602> method_38235() {
		return null;
	}

	// Called by the level when the block at this position is replaced, before this entity is removed.
	public void method_66473(class_2338 pos, class_2680 oldState) {
	}

	public class_8942.class_11336 method_71402() {
		return new class_8942.class_11336() {
			@Override
			public String toString() {
				return "block entity " + type + " @ " + field_11867;
			}
		};
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "@" + field_11867;
	}
}

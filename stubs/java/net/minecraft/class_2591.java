// Stand-in for Minecraft's BlockEntityType (host, not rebuilt): a block entity factory and the blocks it may sit on.
package net.minecraft;

import java.util.Set;

public final class class_2591<T extends class_2586> {
	public static final class_2591<class_2595> field_11914 = register("chest", (pos, state) -> new class_2595(class_2591.field_11914, pos, state),
			class_2246.field_10034);
	public static final class_2591<class_7716> field_40329 = register("chiseled_bookshelf", class_7716::new, class_2246.field_40276);
	public static final class_2591<class_2580> field_11890 = register("beacon", class_2580::new, class_2246.field_10327);
	public static final class_2591<class_2636> field_11889 = register("mob_spawner", class_2636::new, class_2246.field_10260);
	static final class_2591<class_2601> DISPENSER_FOR_STAND_IN = register("dispenser", class_2601::new, class_2246.DISPENSER);
	public static final class_2591<PlainTrialSpawnerBlockEntity> TRIAL_SPAWNER_FOR_STAND_IN = register("trial_spawner", PlainTrialSpawnerBlockEntity::new,
			class_2246.field_47336);

	private final class_5559<? extends T> factory;
	private final Set<class_2248> blocks;

	public class_2591(class_5559<? extends T> factory, Set<class_2248> blocks) {
		this.factory = factory;
		this.blocks = Set.copyOf(blocks);
	}

	public boolean method_20526(class_2680 state) {
		return blocks.contains(state.method_26204());
	}

	private static <T extends class_2586> class_2591<T> register(String path, class_5559<? extends T> factory, class_2248... blocks) {
		return class_2378.method_10230(class_7923.field_41181, class_2960.method_60656(path), new class_2591<>(factory, Set.of(blocks)));
	}

	@Override
	public String toString() {
		return "BlockEntityType{" + class_7923.field_41181.method_10221(this) + "}";
	}

	@FunctionalInterface
	public interface class_5559<T extends class_2586> {
		T create(class_2338 pos, class_2680 state);
	}
}

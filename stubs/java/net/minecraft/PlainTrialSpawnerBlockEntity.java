// Stand-in for Minecraft's TrialSpawnerBlockEntity (host, not rebuilt): a trial spawner block's entity, ticking its trial spawner logic on the server.
package net.minecraft;

public class PlainTrialSpawnerBlockEntity extends class_2586 implements class_8959 {
	private final class_8967 logic = new class_8967();

	public PlainTrialSpawnerBlockEntity(class_2338 pos, class_2680 state) {
		super(class_2591.TRIAL_SPAWNER_FOR_STAND_IN, pos, state);
	}

	public class_8967 logic() {
		return this.logic;
	}

	@Override
	public void method_46408(class_1299<?> type, class_5819 random) {
		this.logic.setEntityType(type);
		this.method_5431();
	}

	static void serverTick(class_1937 world, class_2338 pos, class_2680 state, PlainTrialSpawnerBlockEntity blockEntity) {
		if (world instanceof class_3218 serverWorld) {
			// Always false here; Minecraft passes the block state's ominous flag.
			blockEntity.logic.method_55253(serverWorld, pos, false);
		}
	}
}

// Stand-in for Minecraft's MobSpawnerBlockEntity (host, not rebuilt): a monster spawner block's entity, keeping its spawner logic's data and ticking it on the server.
package net.minecraft;

public class class_2636 extends class_2586 implements class_8959 {
	private final class_1917 logic = new class_1917() {
	};

	public class_2636(class_2338 pos, class_2680 state) {
		super(class_2591.field_11889, pos, state);
	}

	public class_1917 logic() {
		return this.logic;
	}

	@Override
	public void method_46408(class_1299<?> type, class_5819 random) {
		this.logic.setEntityType(type);
		this.method_5431();
	}

	@Override
	protected void method_11014(class_11368 view) {
		this.logic.readForStandIn(view);
	}

	@Override
	protected void method_11007(class_11372 view) {
		this.logic.writeForStandIn(view);
	}

	static void serverTick(class_1937 world, class_2338 pos, class_2680 state, class_2636 blockEntity) {
		if (world instanceof class_3218 serverWorld) {
			blockEntity.logic.method_8285(serverWorld, pos);
		}
	}
}

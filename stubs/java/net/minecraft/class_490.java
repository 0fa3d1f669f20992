// Stand-in for Minecraft's InventoryScreen (host, not rebuilt): the player's own inventory screen.
package net.minecraft;

public class class_490 extends class_465<class_1723> {
	private final class_1657 player;

	public class_490(class_1657 player) {
		super(player.field_7498, player.method_31548(), class_2561.method_43471("container.crafting"));
		this.player = player;
		this.titleX = 97;
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25394(context, mouseX, mouseY, delta);
		this.method_2380(context, mouseX, mouseY);
	}

	@Override
	protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
		// There is no player model and no recipe book button here, unlike Minecraft's screen.
		context.method_25290(class_10799.field_56883, class_2960.method_60656("textures/gui/container/inventory.png"), this.field_2776, this.field_2800, 0.0f, 0.0f, this.field_2792, this.field_2779, 256, 256);
	}

	@Override
	public void method_25419() {
		// The player's own menu stays open on the server; only the screen goes.
		this.field_22787.method_1507(null);
	}

	@Override
	public void method_25432() {
	}
}

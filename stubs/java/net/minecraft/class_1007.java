// Stand-in for Minecraft's PlayerEntityRenderer (host, not rebuilt): draws a client player with the player model of its skin (wide or slim arms).
package net.minecraft;

public class class_1007 extends class_922<class_742, class_10055, class_591> {
	public class_1007(class_5617.class_5618 context, boolean slim) {
		super(context, new class_591(context.method_32167(slim ? class_5602.field_27581 : class_5602.field_27577), slim), 0.5f);
	}

	@Override
	public class_10055 method_55269() {
		return new class_10055();
	}

	@Override
	public void method_62355(class_742 player, class_10055 state, float tickProgress) {
		super.method_62355(player, state, tickProgress);
		state.field_53520 = player.method_52814();
	}

	@Override
	public class_2960 method_3885(class_10055 state) {
		return state.field_53520.comp_1626().comp_3627();
	}

	/** A player's name shows within 64 blocks, except over the viewer's own player and invisible players. */
	@Override
	protected boolean method_4055(class_742 player, double squaredDistanceToCamera) {
		return player != class_310.method_1551().field_1724 && !player.method_5767() && squaredDistanceToCamera < 4096.0;
	}
}

// Stand-in for Minecraft's ServerPlayerInteractionManager (host, not rebuilt): a server player's game mode and block breaking.
package net.minecraft;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;

public class class_3225 {
	private final class_3222 player;
	private class_1934 gameMode = class_1934.field_9215;

	public class_3225(class_3222 player) {
		this.player = player;
	}

	public class_1934 gameMode() {
		return gameMode;
	}

	boolean setGameMode(class_1934 mode) {
		if (mode == gameMode) {
			return false;
		}
		gameMode = mode;
		return true;
	}

	/** Breaks the block as this player would: break events, onBreak, removal, drops via afterBreak. */
	public boolean method_14266(class_2338 pos) {
		class_3218 world = player.method_51469();
		class_2680 state = world.method_8320(pos);
		if (state.method_26215()) {
			return false;
		}
		class_2586 blockEntity = world.method_8321(pos);
		if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, player, pos, state, blockEntity)) {
			return false;
		}
		class_2248 block = state.method_26204();
		class_2680 brokenState = block.method_9576(world, pos, state, player);
		boolean removed = world.method_8650(pos, false);
		if (removed) {
			class_1799 tool = player.method_6047();
			block.method_9556(world, player, pos, brokenState, blockEntity, tool.method_7972());
			PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, player, pos, brokenState, blockEntity);
		}
		return removed;
	}
}

// Stand-in for Minecraft's ItemUsage (host, not rebuilt): swapping one used item for its filled result.
package net.minecraft;

public final class class_5328 {
	private class_5328() {
	}

	// One input becomes the output; in creative the input stays and the output is added if missing.
	public static class_1799 method_30012(class_1799 inputStack, class_1657 player, class_1799 outputStack) {
		boolean creative = player.method_56992();
		if (creative) {
			// Always adds; Minecraft adds only when missing.
			player.method_31548().method_7394(outputStack);
			return inputStack;
		}
		inputStack.method_7934(1);
		if (inputStack.method_7960()) {
			return outputStack;
		}
		if (!player.method_31548().method_7394(outputStack)) {
			player.method_7328(outputStack, false);
		}
		return inputStack;
	}
}

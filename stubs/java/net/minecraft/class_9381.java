// Stand-in for Minecraft's EntityEffectParticleEffect (host, not rebuilt): an effect swirl particle of a given colour.
package net.minecraft;

public class class_9381 implements class_2394 {
	private final class_2396<class_9381> type;
	private final int color;

	private class_9381(class_2396<class_9381> type, int color) {
		this.type = type;
		this.color = color;
	}

	public static class_9381 method_58256(class_2396<class_9381> type, int color) {
		return new class_9381(type, color);
	}

	@Override
	public class_2396<class_9381> method_10295() {
		return type;
	}

	@Override
	public String toString() {
		return type + "[#" + Integer.toHexString(color) + "]";
	}
}

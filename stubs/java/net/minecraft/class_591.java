// Stand-in for Minecraft's PlayerEntityModel (host, not rebuilt): biped model with the player's slim or wide arms.
package net.minecraft;

public class class_591 extends class_572<class_10055> {
	private final boolean slim;

	public class_591(class_630 root, boolean slim) {
		super(root);
		this.slim = slim;
	}

	public boolean slim() {
		return this.slim;
	}

	/** Model definition of the player layer (wide or slim arms), 64x64 texture. */
	public static class_5607 playerLayer(boolean slim) {
		return class_5607.method_32110(class_572.bipedData(0.0f, slim), 64, 64);
	}
}

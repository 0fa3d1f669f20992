// Stand-in for Minecraft's EntityModel (host, not rebuilt): a root part posed from a render state.
package net.minecraft;

public abstract class class_583<S> {
	protected final class_630 root;

	protected class_583(class_630 root) {
		this.root = root;
	}

	public class_630 root() {
		return this.root;
	}

	/** Poses the parts for the state: the base puts every part back to its built pose. */
	public void method_2819(S state) {
		this.method_63514();
	}

	public void method_63514() {
		this.root.resetTransform();
	}
}

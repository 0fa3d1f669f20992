// Stand-in for Minecraft's block-breaking progress holder (host, not rebuilt): only the crumbling overlay record the renderers pass along.
package net.minecraft;

public class class_11683 {
	/** Crumbling overlay of a block being broken: its break stage. */
	public static class class_11792 {
		private final int stage;

		public class_11792(int stage) {
			this.stage = stage;
		}

		public int stage() {
			return this.stage;
		}
	}
}

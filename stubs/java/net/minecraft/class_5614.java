// Stand-in for Minecraft's BlockEntityRendererFactory (host, not rebuilt): builds a block entity renderer from a context.
package net.minecraft;

@FunctionalInterface
public interface class_5614<T extends class_2586, S extends class_11954> {
	class_827<T, S> create(class_5615 context);

	/** What a block entity renderer factory gets. */
	class class_5615 {
		private final class_310 client;

		public class_5615(class_310 client) {
			this.client = client;
		}

		public class_310 client() {
			return this.client;
		}
	}
}

// Stand-in for Minecraft's EntityRendererFactory (host, not rebuilt): builds an entity renderer from a context.
package net.minecraft;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
	class_897<T, ?> create(class_5618 context);

	/** What an entity renderer factory gets: model layers and the item model manager. */
	class class_5618 {
		private final class_10442 itemModelManager = new class_10442();
		private final class_898 dispatcher;

		public class_5618(class_898 dispatcher) {
			this.dispatcher = dispatcher;
		}

		public class_630 method_32167(class_5601 layer) {
			class_5607 definition = class_5602.definition(layer);
			if (definition == null) {
				throw new IllegalArgumentException("No model for layer " + layer);
			}
			return definition.method_32109();
		}

		public class_10442 method_65566() {
			return this.itemModelManager;
		}

		public class_898 dispatcher() {
			return this.dispatcher;
		}
	}
}

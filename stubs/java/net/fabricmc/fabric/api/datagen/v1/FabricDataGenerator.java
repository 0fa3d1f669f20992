// Stand-in for Fabric API's FabricDataGenerator (host, not rebuilt): holds the packs a datagen entrypoint creates.
package net.fabricmc.fabric.api.datagen.v1;

import java.util.ArrayList;
import java.util.List;

public class FabricDataGenerator {
	private final String modId;
	private final List<Pack> packs = new ArrayList<>();

	public FabricDataGenerator(String modId) {
		this.modId = modId;
	}

	public Pack createPack() {
		Pack pack = new Pack(this.modId, this.packs.size());
		this.packs.add(pack);
		return pack;
	}

	public List<Pack> packs() {
		return List.copyOf(this.packs);
	}

	/** One output pack; providers added to it would be run by the generator. */
	public static final class Pack {
		private final String modId;
		private final int index;
		/**
		 * Nothing here runs these providers, unlike Fabric's generator, which runs them.
		 */
		private final List<Object> providers = new ArrayList<>();

		Pack(String modId, int index) {
			this.modId = modId;
			this.index = index;
		}

		public String modId() {
			return this.modId;
		}

		public int index() {
			return this.index;
		}

		public List<Object> providers() {
			return this.providers;
		}
	}
}

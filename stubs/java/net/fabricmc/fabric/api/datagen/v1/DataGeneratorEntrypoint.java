// Stand-in for Fabric API's DataGeneratorEntrypoint (host, not rebuilt): the fabric-datagen entrypoint interface.
package net.fabricmc.fabric.api.datagen.v1;

@FunctionalInterface
public interface DataGeneratorEntrypoint {
	void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator);
}

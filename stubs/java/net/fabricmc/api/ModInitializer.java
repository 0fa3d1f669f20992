// Stand-in for Fabric Loader's ModInitializer (host, not rebuilt): the main entrypoint type.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
	void onInitialize();
}

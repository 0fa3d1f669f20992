// Stand-in for Fabric Loader's FabricLoader (host, not rebuilt): config dir, side, mod presence, entrypoints.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader {
	static FabricLoader getInstance() {
		return FabricLoaderImpl.INSTANCE;
	}

	Path getConfigDir();

	Path getGameDir();

	EnvType getEnvironmentType();

	boolean isModLoaded(String id);

	<T> List<T> getEntrypoints(String key, Class<T> type);
}

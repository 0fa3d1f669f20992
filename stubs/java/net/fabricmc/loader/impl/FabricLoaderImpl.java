// Stand-in for Fabric Loader's implementation (host, not rebuilt): reads fabric.mod.json from the class path.
package net.fabricmc.loader.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;

public final class FabricLoaderImpl implements FabricLoader {
	public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

	/** The host's own "mods": the game, the loader, Fabric API and the JEI stand-in. Lootr and Traveler's Backpack are absent. */
	private final Set<String> mods = new LinkedHashSet<>(List.of("minecraft", "java", "fabricloader", "fabric-api", "jei"));
	private final Map<String, List<String>> entrypointClasses = new LinkedHashMap<>();
	private final List<String> mixinConfigs = new ArrayList<>();
	private Path gameDir = Path.of(System.getProperty("fabric.gameDir", "run")).toAbsolutePath();
	/**
	 * Fixed to CLIENT, unlike Fabric Loader, which reports the side it was launched on.
	 */
	private EnvType envType = EnvType.CLIENT;

	private FabricLoaderImpl() {
		try {
			Enumeration<URL> found = FabricLoaderImpl.class.getClassLoader().getResources("fabric.mod.json");
			while (found.hasMoreElements()) {
				try (Reader reader = new InputStreamReader(found.nextElement().openStream(), StandardCharsets.UTF_8)) {
					readModJson(JsonParser.parseReader(reader).getAsJsonObject());
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void readModJson(JsonObject json) {
		mods.add(json.get("id").getAsString());
		if (json.has("entrypoints")) {
			for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("entrypoints").entrySet()) {
				List<String> list = entrypointClasses.computeIfAbsent(e.getKey(), k -> new ArrayList<>());
				for (JsonElement value : e.getValue().getAsJsonArray()) {
					// The adapter key of an object entry is ignored here, unlike Fabric Loader.
					list.add(value.isJsonObject() ? value.getAsJsonObject().get("value").getAsString() : value.getAsString());
				}
			}
		}
		if (json.has("mixins")) {
			JsonArray configs = json.getAsJsonArray("mixins");
			for (JsonElement value : configs) {
				// The environment key of an object entry is ignored, so every config applies on
				// both sides, unlike Fabric Loader.
				mixinConfigs.add(value.isJsonObject() ? value.getAsJsonObject().get("config").getAsString() : value.getAsString());
			}
		}
	}

	public List<String> getMixinConfigs() {
		return mixinConfigs;
	}

	public List<String> getEntrypointClassNames(String key) {
		return entrypointClasses.getOrDefault(key, List.of());
	}

	public void setGameDir(Path dir) {
		gameDir = dir.toAbsolutePath();
	}

	@Override
	public Path getGameDir() {
		return gameDir;
	}

	@Override
	public Path getConfigDir() {
		Path dir = gameDir.resolve("config");
		try {
			Files.createDirectories(dir);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return dir;
	}

	@Override
	public EnvType getEnvironmentType() {
		return envType;
	}

	@Override
	public boolean isModLoaded(String id) {
		return mods.contains(id);
	}

	/** Instantiates the entrypoint classes of a key; a class that is not in the build is reported and skipped. */
	@Override
	public <T> List<T> getEntrypoints(String key, Class<T> type) {
		List<T> result = new ArrayList<>();
		for (String name : getEntrypointClassNames(key)) {
			try {
				// Only a no-argument constructor is tried, whereas Fabric Loader also resolves
				// Class::member references.
				result.add(type.cast(Class.forName(name).getDeclaredConstructor().newInstance()));
			} catch (ClassNotFoundException | NoClassDefFoundError e) {
				// Fabric Loader throws here instead of skipping the entrypoint.
				System.out.println("[loader] entrypoint " + key + " " + name + ": not in the build, skipped");
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("entrypoint " + name, e);
			}
		}
		return result;
	}
}

// Stand-in for Minecraft's IntegratedServer (host, not rebuilt): the singleplayer server the launcher and tests boot, run commands on and tick.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_1132 extends MinecraftServer {
	private static final String PLAYER_NAME = "Player";
	private static final Logger LOGGER = LoggerFactory.getLogger("DataPack");

	private final Path runDir;
	private class_3222 player;
	private boolean stopped;

	private class_1132(Path runDir) {
		super(new class_5455());
		this.runDir = runDir;
	}

	/** Creates the levels, loads the data pack, builds the commands, fires the start events and joins one operator. */
	public static class_1132 start(Path runDir) {
		class_1132 server = new class_1132(runDir);
		server.createLevels();
		ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
		server.loadDataPack();
		server.commandManager = new class_2170(class_2170.class_5364.INTEGRATED_SERVER, new class_7157(server.registryManager));
		ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
		server.joinPlayer(new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + PLAYER_NAME).getBytes(StandardCharsets.UTF_8)), PLAYER_NAME));
		return server;
	}

	private void createLevels() {
		// one world seed for all levels, taken from the run directory's name so a run is repeatable
		long seed = runDir.toAbsolutePath().normalize().toString().hashCode();
		// the levels are flat (domain C's World generates bedrock, dirt and grass under unset positions)
		worlds.put(class_1937.field_25179, new class_3218(this, class_1937.field_25179, seed));
		worlds.put(class_1937.field_25180, new class_3218(this, class_1937.field_25180, seed));
		worlds.put(class_1937.field_25181, new class_3218(this, class_1937.field_25181, seed));
	}

	/**
	 * Loads the data packs on the class path (every root's {@code data/}, in class path order, so a later root overrides
	 * an earlier file of the same id): tags of the static registries first (enchantment files name item tags), then the
	 * dynamic registries (enchantments, banner patterns, trim materials), then their tags, then recipes, loot tables and
	 * advancements.
	 */
	private void loadDataPack() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader() != null
				? Thread.currentThread().getContextClassLoader() : class_1132.class.getClassLoader();
		List<DataFile> files = readDataFiles(loader);
		// the game's bootstrap has registered every vanilla static entry before tags load: the fluids register on first use
		class_3612.field_15906.method_15785();
		class_5455.loadDataPackTags(registryManager, registry -> !registryManager.isDynamic(registry));
		loadEnchantments(files);
		registerVanillaEntries();
		register(registryManager.method_30530(class_7924.field_41252), ofKind(files, "banner_pattern"),
				(id, json) -> new class_2582(class_2960.method_60654(json.get("asset_id").getAsString()), json.get("translation_key").getAsString()));
		register(registryManager.method_30530(class_7924.field_42083), ofKind(files, "trim_material"),
				(id, json) -> new class_8054(json.get("asset_name").getAsString(), textFromJson(json.get("description"))));
		loadVariants(files);
		class_5455.loadDataPackTags(registryManager, registry -> registryManager.isDynamic(registry));
		loadRecipes(files);
		loadLootTables(files);
		advancementLoader.loadFromClassPath(loader);
		LOGGER.info("Loaded {} enchantments, {} banner patterns, {} trim materials, {} recipes, {} loot tables",
				registryManager.method_30530(class_7924.field_41265).method_10235().size(), registryManager.method_30530(class_7924.field_41252).method_10235().size(),
				registryManager.method_30530(class_7924.field_42083).method_10235().size(), recipes.size(), registryManager.method_30530(class_7924.field_50079).method_10235().size());
	}

	/** The vanilla enchantments the stand-in defines in code, then every {@code data/<ns>/enchantment/*.json} (a file overrides the code one). */
	private void loadEnchantments(List<DataFile> files) {
		Map<class_5321<class_1887>, class_1887> enchantments = new LinkedHashMap<>(class_1893.vanillaEnchantments());
		ofKind(files, "enchantment").forEach((id, json) -> {
			try {
				enchantments.put(class_5321.method_29179(class_7924.field_41265, id), class_1887.fromJson(id, json));
			} catch (RuntimeException e) {
				LOGGER.warn("Could not load enchantment {}: {}", id, e.toString());
			}
		});
		class_2378<class_1887> registry = registryManager.method_30530(class_7924.field_41265);
		enchantments.forEach((key, enchantment) -> class_2378.method_47984(registry, key, enchantment));
	}

	/**
	 * The vanilla entries the shipped tags name, as far as the stand-in's levels hand them out: the built-in biomes the
	 * levels draw from, and the damage types of class_8111 that the damage sources make (both registries become the
	 * server's, so the data-pack tags bind to the very entries the game passes around).
	 */
	private void registerVanillaEntries() {
		registryManager.addRegistry(class_1972.BUILTIN);
		registryManager.addRegistry(class_8109.typeRegistry());
		for (java.lang.reflect.Field field : class_8111.class.getFields()) {
			if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == class_5321.class) {
				try {
					@SuppressWarnings("unchecked")
					class_5321<class_8110> key = (class_5321<class_8110>) field.get(null);
					class_8109.typeEntry(key);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/** The mob variant registries, from {@code data/<ns>/<registry path>/*.json} (each file names the variant's asset id). */
	private void loadVariants(List<DataFile> files) {
		loadVariants(files, class_7924.field_56510, class_10731::new);
		loadVariants(files, class_7924.field_55883, class_10586::new);
		loadVariants(files, class_7924.field_56596, class_10756::new);
		loadVariants(files, class_7924.field_41259, class_7375::new);
		loadVariants(files, class_7924.field_49772, class_9346::new);
		loadVariants(files, class_7924.field_41272, class_7106::new);
		loadVariants(files, class_7924.field_64475, class_12319::new);
	}

	private <T> void loadVariants(List<DataFile> files, class_5321<class_2378<T>> key, java.util.function.Function<class_2960, T> variant) {
		register(registryManager.method_30530(key), ofKind(files, key.method_29177().method_12832()),
				(id, json) -> variant.apply(class_2960.method_60654(json.get("asset_id").getAsString())));
	}

	/** Every {@code data/<ns>/recipe/*.json} whose type names a registered recipe serializer, into the server's recipe lookup. */
	private void loadRecipes(List<DataFile> files) {
		recipes.clear();
		ofKind(files, "recipe").forEach((id, json) -> {
			Object recipe = class_1865.loadRecipe(json);
			if (recipe instanceof class_1860<?> loaded) {
				recipes.put(id, loaded);
			} else {
				LOGGER.warn("Recipe {} names no known recipe serializer: {}", id, json.get("type"));
			}
		});
	}

	/**
	 * Every {@code data/<ns>/loot_table/**.json}, plus the vanilla tables the stand-in's vanilla data would hold (the loot
	 * table keys of class_39 and of every vanilla entity type, empty here), each passed through Fabric's MODIFY event
	 * as it loads, into the loot table registry.
	 */
	private void loadLootTables(List<DataFile> files) {
		Map<class_5321<class_52>, class_52.class_53> builders = new LinkedHashMap<>();
		for (java.lang.reflect.Field field : class_39.class.getFields()) {
			if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == class_5321.class) {
				try {
					@SuppressWarnings("unchecked")
					class_5321<class_52> key = (class_5321<class_52>) field.get(null);
					builders.put(key, class_52.method_324());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		for (class_1299<?> type : class_7923.field_41177) {
			class_2960 typeId = class_7923.field_41177.method_10221(type);
			if (typeId != null && typeId.method_12836().equals("minecraft")) {
				type.method_16351().ifPresent(key -> builders.putIfAbsent(key, class_52.method_324()));
			}
		}
		ofKind(files, "loot_table").forEach((id, json) -> {
			try {
				builders.put(class_5321.method_29179(class_7924.field_50079, id), class_52.builderFromJson(json));
			} catch (RuntimeException e) {
				LOGGER.warn("Could not load loot table {}: {}", id, e.toString());
			}
		});
		class_2378<class_52> registry = registryManager.addRegistry(new class_2378<>(class_7924.field_50079));
		builders.forEach((key, builder) -> {
			LootTableSource source = key.method_29177().method_12836().equals("minecraft") ? LootTableSource.VANILLA : LootTableSource.MOD;
			class_2378.method_47984(registry, key, class_52.buildWithEvents(key, builder, source, registryManager));
		});
	}

	private static <T> void register(class_2378<T> registry, Map<class_2960, JsonObject> files, BiFunction<class_2960, JsonObject, T> reader) {
		files.forEach((id, json) -> {
			try {
				class_2378.method_47985(registry, id, reader.apply(id, json));
			} catch (RuntimeException e) {
				LOGGER.warn("Could not load {} {}: {}", registry.method_30517().method_29177(), id, e.toString());
			}
		});
	}

	private static class_2561 textFromJson(JsonElement element) {
		if (element.isJsonPrimitive()) {
			return class_2561.method_43470(element.getAsString());
		}
		JsonObject object = element.getAsJsonObject();
		return object.has("translate") ? class_2561.method_43471(object.get("translate").getAsString())
				: class_2561.method_43470(object.has("text") ? object.get("text").getAsString() : "");
	}

	/** One JSON file of a data pack: "namespace/kind/path.json" relative to its {@code data/} folder. */
	private record DataFile(String path, JsonObject json) {
	}

	/** The files of one kind (e.g. "enchantment", "loot_table") by id "namespace:path"; a later class path root wins. */
	private static Map<class_2960, JsonObject> ofKind(List<DataFile> files, String kind) {
		Map<class_2960, JsonObject> result = new LinkedHashMap<>();
		for (DataFile file : files) {
			int slash = file.path().indexOf('/');
			String rest = file.path().substring(slash + 1);
			if (slash > 0 && rest.startsWith(kind + "/")) {
				class_2960 id = class_2960.method_12829(file.path().substring(0, slash) + ":" + rest.substring(kind.length() + 1, rest.length() - ".json".length()));
				if (id != null) {
					result.put(id, file.json());
				}
			}
		}
		return result;
	}

	/** Every {@code data/**.json} outside tags, of every class path root in order (folders and jars). */
	private static List<DataFile> readDataFiles(ClassLoader loader) {
		List<DataFile> files = new ArrayList<>();
		try {
			Enumeration<URL> roots = loader.getResources("data");
			while (roots.hasMoreElements()) {
				URL url = roots.nextElement();
				if (url.getProtocol().equals("file")) {
					Path data = Paths.get(url.toURI());
					try (Stream<Path> walk = Files.walk(data)) {
						for (Path file : walk.filter(Files::isRegularFile).sorted().toList()) {
							try (InputStream in = Files.newInputStream(file)) {
								addDataFile(files, data.relativize(file).toString().replace('\\', '/'), in);
							}
						}
					}
				} else if (url.getProtocol().equals("jar")) {
					JarURLConnection connection = (JarURLConnection) url.openConnection();
					connection.setUseCaches(false);
					try (JarFile jar = connection.getJarFile()) {
						for (JarEntry entry : Collections.list(jar.entries())) {
							if (!entry.isDirectory() && entry.getName().startsWith("data/")) {
								try (InputStream in = jar.getInputStream(entry)) {
									addDataFile(files, entry.getName().substring("data/".length()), in);
								}
							}
						}
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
		return files;
	}

	private static void addDataFile(List<DataFile> files, String path, InputStream in) {
		int slash = path.indexOf('/');
		if (slash <= 0 || !path.endsWith(".json") || path.startsWith("tags/", slash + 1)) {
			return;
		}
		try {
			JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			if (json.isJsonObject()) {
				files.add(new DataFile(path, json.getAsJsonObject()));
			}
		} catch (RuntimeException e) {
			LOGGER.warn("Could not read data file {}: {}", path, e.toString());
		}
	}

	/**
	 * The game's integrated-server player joins over the client's connection once the server is
	 * up. Here start joins it itself, with no client.
	 */
	private void joinPlayer(GameProfile profile) {
		class_3218 overworld = method_30002();
		class_3222 joined = new class_3222(this, overworld, profile);
		// The player is placed on top of block column 0, 0, not at the level's spawn point as in
		// the game.
		int surfaceY = overworld.method_8624(class_2902.class_2903.field_13203, 0, 0);
		joined.method_5808(0.5, surfaceY, 0.5, 0.0F, 0.0F);
		// The host is always put on the operator list here. In the game, its operator status
		// follows the world's cheat setting.
		playerManager.addOperator(profile);
		playerManager.addPlayer(joined);
		overworld.addPlayerForStandIn(joined);
		this.player = joined;
		ServerPlayNetworking.setLocalPlayer(joined);
		ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(joined.field_13987, payload -> ServerPlayNetworking.send(joined, payload), this);
		ServerPlayerEvents.JOIN.invoker().onJoin(joined);
	}

	/** Joins another player over its own connection (as a friend joining an opened game), beside the first one; not the local client's player. */
	public class_3222 joinOtherPlayer(String name) {
		GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
		class_3218 overworld = method_30002();
		class_3222 joined = new class_3222(this, overworld, profile);
		joined.method_5808(0.5, overworld.method_8624(class_2902.class_2903.field_13203, 0, 0), 0.5, 0.0F, 0.0F);
		playerManager.addPlayer(joined);
		overworld.addPlayerForStandIn(joined);
		ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(joined.field_13987, payload -> ServerPlayNetworking.send(joined, payload), this);
		ServerPlayerEvents.JOIN.invoker().onJoin(joined);
		return joined;
	}

	/** Disconnects a player joined with joinOtherPlayer: the disconnect event, then it leaves the player list and its level. */
	public void disconnectOtherPlayer(class_3222 leaving) {
		ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(leaving.field_13987, this);
		playerManager.removePlayer(leaving);
		leaving.method_31472();
	}

	public class_3222 player() {
		return player;
	}

	public Path runDir() {
		return runDir;
	}

	/** Runs one chat command ("/..." or without the slash) as the player; returns the feedback and error lines sent to it. */
	public List<String> runCommand(String line) {
		List<String> lines = new ArrayList<>();
		// The game gives a player's command source that player's own permission level. Here it is
		// always 4, whatever the operator list holds.
		class_2168 source = new class_2168(this, player.method_51469(), player, 4,
				text -> lines.add(text.getString()), text -> lines.add(text.getString()));
		commandManager.executeLine(source, line);
		return lines;
	}

	/**
	 * Ticks run one after another on the calling thread. The game's server ticks on its own thread
	 * at its own pace.
	 */
	public void tickN(int ticks) {
		for (int i = 0; i < ticks; i++) {
			tickOnce();
		}
	}

	/** Fires SERVER_STOPPING, disconnects the players, then fires SERVER_STOPPED. */
	public void stopServer() {
		if (stopped) {
			return;
		}
		stopped = true;
		ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
		for (class_3222 connected : List.copyOf(playerManager.method_14571())) {
			ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connected.field_13987, this);
			playerManager.removePlayer(connected);
		}
		ServerPlayNetworking.setLocalPlayer(null);
		markStopped();
		ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
	}

	@Override
	public boolean method_3816() {
		return false;
	}

	/** Not opened to LAN. */
	@Override
	public boolean method_3860() {
		return false;
	}

	@Override
	public boolean method_3724() {
		return true;
	}
}

// Stand-in for Minecraft's DynamicRegistryManager (host, not rebuilt): a server's data-driven registries plus the static ones; loads data-pack tags.
package net.minecraft;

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
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_5455 implements class_7225.class_7874 {
	private static final Logger LOGGER = LoggerFactory.getLogger("RegistryTags");
	/** Data-driven registries a server starts with (filled by the server from code or data). */
	private static final List<String> DYNAMIC_REGISTRIES = List.of("enchantment", "worldgen/biome", "damage_type", "painting_variant",
		"cat_variant", "frog_variant", "wolf_variant", "pig_variant", "cow_variant", "chicken_variant", "zombie_nautilus_variant",
		"instrument", "trim_material", "banner_pattern", "dimension_type");
	private final Map<class_5321<?>, class_2378<?>> dynamic = new LinkedHashMap<>();

	public class_5455() {
		for (String path : DYNAMIC_REGISTRIES) {
			this.addRegistry(new class_2378<>(class_5321.method_29180(class_2960.method_60656(path))));
		}
	}

	/** Adds (or replaces) a data-driven registry. */
	public <T> class_2378<T> addRegistry(class_2378<T> registry) {
		this.dynamic.put(registry.method_30517(), registry);
		return registry;
	}

	@SuppressWarnings("unchecked")
	public <E> Optional<class_2378<E>> method_33310(class_5321<? extends class_2378<? extends E>> key) {
		class_2378<?> registry = this.dynamic.get(key);
		if (registry == null) registry = class_7923.staticRegistry(key);
		return Optional.ofNullable((class_2378<E>) registry);
	}

	public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
		return this.<E>method_33310(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
	}

	@Override
	public <T> Optional<class_7225.class_7226<T>> method_46759(class_5321<? extends class_2378<? extends T>> registryKey) {
		return this.<T>method_33310(registryKey).map(r -> r);
	}

	/** Every registry reachable here: the dynamic ones, then the static ones. */
	public Collection<class_2378<?>> allRegistries() {
		List<class_2378<?>> all = new ArrayList<>(this.dynamic.values());
		all.addAll(class_7923.staticRegistries());
		return Collections.unmodifiableList(all);
	}

	// ---- data-pack tags ----

	/**
	 * Reads every {@code data/<namespace>/tags/<registry path>/**.json} from all class path roots into the tags of the
	 * registries reachable from {@code registries} (dynamic and static). Files are applied in class path order; a file
	 * with {@code "replace": true} drops what earlier files listed. Values are ids or {@code #tag} references (also as
	 * {@code {"id": ..., "required": false}}). Ids that name no entry are skipped with a warning.
	 */
	public static void loadDataPackTags(class_5455 registries) {
		loadDataPackTags(registries, registry -> true);
	}

	/** As above, for the registries {@code which} accepts (the server binds static tags before it fills the dynamic registries). */
	public static void loadDataPackTags(class_5455 registries, java.util.function.Predicate<class_2378<?>> which) {
		// Tag files come from each class path root's data folder, found through the context class
		// loader. The game instead reads tags from the enabled data packs through its resource
		// manager, so pack selection and pack order play no part here.
		Map<String, List<JsonObject>> files = readTagFiles(Thread.currentThread().getContextClassLoader() != null
			? Thread.currentThread().getContextClassLoader() : class_5455.class.getClassLoader());
		for (class_2378<?> registry : registries.allRegistries()) {
			if (which.test(registry)) bindTags(registry, files);
		}
	}

	/** Whether the registry is one of this manager's data-driven ones. */
	public boolean isDynamic(class_2378<?> registry) {
		return this.dynamic.get(registry.method_30517()) == registry;
	}

	private static <T> void bindTags(class_2378<T> registry, Map<String, List<JsonObject>> files) {
		class_2960 registryId = registry.method_30517().method_29177();
		String dir = registryId.method_12836().equals("minecraft") ? registryId.method_12832() : registryId.method_12836() + "/" + registryId.method_12832();
		String prefix = "tags/" + dir + "/";
		// tag id -> raw entries after replace/merge
		Map<class_2960, List<JsonElement>> raw = new LinkedHashMap<>();
		for (Map.Entry<String, List<JsonObject>> file : files.entrySet()) {
			String key = file.getKey();
			int slash = key.indexOf('/');
			String namespace = key.substring(0, slash);
			String rest = key.substring(slash + 1);
			if (!rest.startsWith(prefix)) continue;
			String tagPath = rest.substring(prefix.length(), rest.length() - ".json".length());
			class_2960 tagId = class_2960.method_12829(namespace + ":" + tagPath);
			if (tagId == null) continue;
			List<JsonElement> values = raw.computeIfAbsent(tagId, k -> new ArrayList<>());
			for (JsonObject json : file.getValue()) {
				if (json.has("replace") && json.get("replace").getAsBoolean()) values.clear();
				if (json.has("values")) json.getAsJsonArray("values").forEach(values::add);
			}
		}
		if (raw.isEmpty()) return;
		@SuppressWarnings("unchecked")
		class_5321<? extends class_2378<T>> registryKey = (class_5321<? extends class_2378<T>>) registry.method_30517();
		Map<class_2960, List<class_6880<T>>> resolved = new LinkedHashMap<>();
		List<String> missing = new ArrayList<>();
		for (class_2960 tagId : raw.keySet()) {
			resolve(registry, registryKey, tagId, raw, resolved, new LinkedHashSet<>(), missing);
		}
		if (!missing.isEmpty()) {
			LOGGER.info("{} tag values of {} name no registered entry (skipped): {}", missing.size(), registryId, missing.size() > 8 ? missing.subList(0, 8) + "..." : missing);
		}
		registry.clearTags();
		resolved.forEach((id, entries) -> registry.setTagEntries(class_6862.method_40092(registryKey, id), entries));
	}

	private static <T> List<class_6880<T>> resolve(class_2378<T> registry, class_5321<? extends class_2378<T>> registryKey, class_2960 tagId,
			Map<class_2960, List<JsonElement>> raw, Map<class_2960, List<class_6880<T>>> resolved, Set<class_2960> visiting, List<String> missing) {
		List<class_6880<T>> done = resolved.get(tagId);
		if (done != null) return done;
		if (!visiting.add(tagId)) {
			LOGGER.warn("Tag {} of {} refers to itself", tagId, registryKey.method_29177());
			return List.of();
		}
		LinkedHashSet<class_6880<T>> entries = new LinkedHashSet<>();
		for (JsonElement value : raw.getOrDefault(tagId, List.of())) {
			String ref;
			boolean required = true;
			if (value.isJsonObject()) {
				ref = value.getAsJsonObject().get("id").getAsString();
				if (value.getAsJsonObject().has("required")) required = value.getAsJsonObject().get("required").getAsBoolean();
			} else {
				ref = value.getAsString();
			}
			if (ref.startsWith("#")) {
				class_2960 inner = class_2960.method_12829(ref.substring(1));
				if (inner == null || !raw.containsKey(inner)) {
					// A reference to an unknown tag only skips that one value here, and is logged
					// when required. In the game, such a missing required reference makes the
					// whole referring tag fail to load.
					if (required) LOGGER.warn("Tag {} of {} refers to missing tag {}", tagId, registryKey.method_29177(), ref);
					continue;
				}
				entries.addAll(resolve(registry, registryKey, inner, raw, resolved, visiting, missing));
			} else {
				class_2960 id = class_2960.method_12829(ref);
				// A required id that names no entry is only recorded and skipped, so the rest of
				// the tag still loads. The game instead drops the whole tag that lists it and logs
				// an error.
				Optional<class_6880.class_6883<T>> entry = registry.method_10223(id);
				if (entry.isPresent()) entries.add(entry.get());
				else if (required) missing.add(tagId + " -> " + ref);
			}
		}
		visiting.remove(tagId);
		List<class_6880<T>> list = List.copyOf(entries);
		resolved.put(tagId, list);
		return list;
	}

	/** "namespace/tags/..." -> parsed files of that path, one per class path root in order. */
	private static Map<String, List<JsonObject>> readTagFiles(ClassLoader loader) {
		Map<String, List<JsonObject>> files = new LinkedHashMap<>();
		try {
			Enumeration<URL> roots = loader.getResources("data");
			while (roots.hasMoreElements()) {
				URL url = roots.nextElement();
				if (url.getProtocol().equals("file")) {
					Path data = Paths.get(url.toURI());
					try (Stream<Path> walk = Files.walk(data)) {
						for (Path p : walk.filter(Files::isRegularFile).sorted().toList()) {
							String rel = data.relativize(p).toString().replace('\\', '/');
							if (isTagFile(rel)) {
								try (InputStream in = Files.newInputStream(p)) {
									addFile(files, rel, in);
								}
							}
						}
					}
				} else if (url.getProtocol().equals("jar")) {
					JarURLConnection connection = (JarURLConnection) url.openConnection();
					connection.setUseCaches(false);
					try (JarFile jar = connection.getJarFile()) {
						for (JarEntry entry : Collections.list(jar.entries())) {
							String name = entry.getName();
							if (entry.isDirectory() || !name.startsWith("data/")) continue;
							String rel = name.substring("data/".length());
							if (isTagFile(rel)) {
								try (InputStream in = jar.getInputStream(entry)) {
									addFile(files, rel, in);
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

	private static boolean isTagFile(String rel) {
		int slash = rel.indexOf('/');
		return slash > 0 && rel.startsWith("tags/", slash + 1) && rel.endsWith(".json");
	}

	private static void addFile(Map<String, List<JsonObject>> files, String rel, InputStream in) {
		try {
			JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			if (json.isJsonObject()) files.computeIfAbsent(rel, k -> new ArrayList<>()).add(json.getAsJsonObject());
			else LOGGER.warn("Tag file {} is not a JSON object", rel);
		} catch (RuntimeException e) {
			LOGGER.warn("Could not read tag file {}: {}", rel, e.toString());
		}
	}

}

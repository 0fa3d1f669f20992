// Stand-in for Minecraft's ServerAdvancementLoader (host, not rebuilt): advancements loaded from the data packs on the class path.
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public class class_2989 {
	private final Map<class_2960, class_8779> advancements = new LinkedHashMap<>();

	public class_8779 method_12896(class_2960 id) {
		return advancements.get(id);
	}

	public Collection<class_8779> all() {
		return advancements.values();
	}

	/** Reads every data/<namespace>/advancement/**.json visible to the class loader. */
	public void loadFromClassPath(ClassLoader loader) {
		advancements.clear();
		try {
			// Roots are read in class loader order, and a later file with the same id replaces an
			// earlier one, where Minecraft reads advancements through its data packs instead of
			// the class path.
			Enumeration<URL> roots = loader.getResources("data");
			while (roots.hasMoreElements()) {
				URL root = roots.nextElement();
				if ("file".equals(root.getProtocol())) {
					loadDirectory(Path.of(root.toURI()));
				} else if ("jar".equals(root.getProtocol())) {
					loadJar(((JarURLConnection) root.openConnection()).getJarFile());
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	private void loadDirectory(Path dataDir) throws IOException {
		List<Path> files = new ArrayList<>();
		try (Stream<Path> walk = Files.walk(dataDir)) {
			walk.filter(Files::isRegularFile).forEach(files::add);
		}
		for (Path file : files) {
			String relative = dataDir.relativize(file).toString().replace('\\', '/');
			try (InputStream in = Files.newInputStream(file)) {
				accept(relative, in);
			}
		}
	}

	private void loadJar(JarFile jar) throws IOException {
		Enumeration<JarEntry> entries = jar.entries();
		while (entries.hasMoreElements()) {
			JarEntry entry = entries.nextElement();
			if (!entry.isDirectory() && entry.getName().startsWith("data/")) {
				try (InputStream in = jar.getInputStream(entry)) {
					accept(entry.getName().substring("data/".length()), in);
				}
			}
		}
	}

	/** path is namespace/advancement/some/name.json relative to data/. */
	private void accept(String path, InputStream in) {
		String[] parts = path.split("/", 3);
		if (parts.length < 3 || !parts[1].equals("advancement") || !parts[2].endsWith(".json")) {
			return;
		}
		class_2960 id = class_2960.method_60655(parts[0], parts[2].substring(0, parts[2].length() - ".json".length()));
		JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		List<String> criteria = new ArrayList<>();
		if (json.isJsonObject()) {
			JsonObject object = json.getAsJsonObject();
			if (object.has("criteria") && object.get("criteria").isJsonObject()) {
				criteria.addAll(object.getAsJsonObject("criteria").keySet());
			}
		}
		// Only the keys of the criteria object are kept, whereas Minecraft decodes the whole
		// advancement, including its parent, display, rewards and requirements.
		advancements.put(id, new class_8779(id, List.copyOf(criteria)));
	}
}

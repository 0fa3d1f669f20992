// Stand-in for Minecraft's Language (host, not rebuilt): the English texts of every assets/<namespace>/lang/en_us.json on the class path, read once on first use.
package net.minecraft;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

final class Translations {
	private static Map<String, String> texts;

	private Translations() {
	}

	/** The English text of the key, or the key itself where no language file has it. */
	static synchronized String translate(String key) {
		if (texts == null) {
			texts = load();
		}
		return texts.getOrDefault(key, key);
	}

	/** Reads the class path roots that are folders (the build's resources, the vanilla data pack). */
	private static Map<String, String> load() {
		Map<String, String> map = new HashMap<>();
		try {
			for (URL root : Collections.list(Translations.class.getClassLoader().getResources("assets"))) {
				// Language files inside jars are never read here; Minecraft loads them from every
				// loaded resource pack.
				if (!root.getProtocol().equals("file")) {
					continue;
				}
				List<Path> files;
				try (Stream<Path> walk = Files.walk(Path.of(root.toURI()), 3)) {
					files = walk.filter(p -> p.endsWith(Path.of("lang", "en_us.json"))).toList();
				}
				for (Path file : files) {
					try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
						JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
		return map;
	}
}

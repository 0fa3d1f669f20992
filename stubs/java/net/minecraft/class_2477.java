// Stand-in for Minecraft's Language (host, not rebuilt): translations read from every assets/<ns>/lang/en_us.json on the class path.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public class class_2477 {
	private static class_2477 instance;
	private final Map<String, String> translations;

	private class_2477(Map<String, String> translations) {
		this.translations = translations;
	}

	public static synchronized class_2477 method_10517() {
		if (instance == null) instance = new class_2477(load());
		return instance;
	}

	/** The translation, else the fallback, else the key. */
	public String translate(String key, String fallback) {
		String value = this.translations.get(key);
		return value != null ? value : fallback != null ? fallback : key;
	}

	private static Map<String, String> load() {
		Map<String, String> map = new HashMap<>();
		try {
			Enumeration<URL> roots = class_2477.class.getClassLoader().getResources("assets");
			while (roots.hasMoreElements()) {
				URL url = roots.nextElement();
				if (url.getProtocol().equals("file")) {
					Path assets = Paths.get(url.toURI());
					try (Stream<Path> walk = Files.walk(assets, 3)) {
						for (Path p : walk.filter(f -> f.toString().replace('\\', '/').endsWith("/lang/en_us.json")).toList()) {
							try (InputStream in = Files.newInputStream(p)) {
								read(in, map);
							}
						}
					}
				} else if (url.getProtocol().equals("jar")) {
					JarURLConnection c = (JarURLConnection) url.openConnection();
					c.setUseCaches(false);
					try (JarFile jar = c.getJarFile()) {
						for (JarEntry e : Collections.list(jar.entries())) {
							if (e.getName().startsWith("assets/") && e.getName().endsWith("/lang/en_us.json")) {
								try (InputStream in = jar.getInputStream(e)) {
									read(in, map);
								}
							}
						}
					}
				}
			}
		} catch (IOException | java.net.URISyntaxException e) {
			throw new IllegalStateException("Could not read translations", e);
		}
		return map;
	}

	private static void read(InputStream in, Map<String, String> map) {
		JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		if (json instanceof JsonObject object) {
			for (Map.Entry<String, JsonElement> e : object.entrySet()) {
				if (e.getValue().isJsonPrimitive()) map.put(e.getKey(), e.getValue().getAsString());
			}
		}
	}
}

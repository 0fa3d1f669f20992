// Stand-in for Minecraft's ResourceManager (host, not rebuilt): finds client assets (assets/<namespace>/<path>) on the class path.
package net.minecraft;

import java.net.URL;
import java.util.Optional;

public class class_3300 {
	public Optional<class_3298> method_14486(class_2960 id) {
		String path = "assets/" + id.method_12836() + "/" + id.method_12832();
		URL url = Thread.currentThread().getContextClassLoader().getResource(path);
		if (url == null) {
			url = class_3300.class.getClassLoader().getResource(path);
		}
		return Optional.ofNullable(url).map(class_3298::new);
	}
}

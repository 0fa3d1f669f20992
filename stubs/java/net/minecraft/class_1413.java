// Stand-in for Minecraft's VisibilityCache (host, not rebuilt): remembers per tick which entities a mob can see.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1413 {
	private final class_1308 owner;
	private final Map<class_1297, Boolean> seen = new HashMap<>();

	public class_1413(class_1308 owner) {
		this.owner = owner;
	}

	public void method_6370() {
		this.seen.clear();
	}

	public boolean method_6369(class_1297 entity) {
		return this.seen.computeIfAbsent(entity, this.owner::method_6057);
	}
}

// Stand-in for Minecraft's TextureManager (host, not rebuilt): textures registered by id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
	private final Map<class_2960, class_1044> textures = new HashMap<>();

	public void method_4616(class_2960 id, class_1044 texture) {
		class_1044 old = this.textures.put(id, texture);
		if (old != null && old != texture) {
			old.close();
		}
	}
}

// Stand-in for Fabric API's KeyBindingHelper (host, not rebuilt): registers mod key bindings with the client's options.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_304;

public final class KeyBindingHelper {
	private static final List<class_304> REGISTERED = new ArrayList<>();

	private KeyBindingHelper() {
	}

	public static class_304 registerKeyBinding(class_304 keyBinding) {
		for (class_304 existing : REGISTERED) {
			if (existing.translationKey().equals(keyBinding.translationKey())) {
				throw new IllegalArgumentException("Key binding registered twice: " + keyBinding.translationKey());
			}
		}
		REGISTERED.add(keyBinding);
		return keyBinding;
	}

	public static List<class_304> registered() {
		return List.copyOf(REGISTERED);
	}
}

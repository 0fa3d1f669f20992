// Stand-in for Minecraft's PlayerSkinProvider (host, not rebuilt): skins for profiles; offline, every profile gets its default skin.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

public class class_1071 {
	private final Map<UUID, class_8685> cache = new HashMap<>();

	public Supplier<class_8685> method_73544(GameProfile profile, boolean requireSecure) {
		UUID id = profile.id();
		return () -> this.cache.computeIfAbsent(id, class_1068::method_4648);
	}
}

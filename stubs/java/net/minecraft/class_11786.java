// Stand-in for Minecraft's player skin cache (host, not rebuilt): one entry per profile component, resolved to skin textures.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class class_11786 {
	private final Map<class_9296, class_11787> entries = new HashMap<>();

	public class_11787 method_73495(class_9296 profile) {
		return this.entries.computeIfAbsent(profile, class_11787::new);
	}

	/** A cached profile: offline, its skin is the default skin of the profile's offline UUID. */
	public static final class class_11787 {
		private final class_9296 profile;
		private final class_8685 skin;

		class_11787(class_9296 profile) {
			this.profile = profile;
			UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + profile).getBytes(StandardCharsets.UTF_8));
			this.skin = class_1068.method_4648(id);
		}

		public class_8685 method_73503() {
			return this.skin;
		}
	}
}

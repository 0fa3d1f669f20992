// Stand-in for Minecraft's PlayerListEntry (host, not rebuilt): one tab-list entry, with the profile's skin.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
	private final GameProfile profile;
	private class_8685 skin;

	public class_640(GameProfile profile) {
		this.profile = profile;
	}

	public GameProfile profile() {
		return this.profile;
	}

	public class_8685 method_52810() {
		if (this.skin == null) {
			this.skin = class_310.method_1551().method_1582().method_73544(this.profile, false).get();
		}
		return this.skin;
	}
}

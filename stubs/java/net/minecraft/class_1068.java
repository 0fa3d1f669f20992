// Stand-in for Minecraft's DefaultSkinHelper (host, not rebuilt): picks one of the default skins from a UUID.
package net.minecraft;

import java.util.UUID;

public class class_1068 {
	private static final String[] NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};

	public static class_8685 method_4648(UUID uuid) {
		int n = NAMES.length * 2;
		int index = Math.floorMod(uuid.hashCode(), n);
		String name = NAMES[index % NAMES.length];
		boolean slim = index < NAMES.length;
		class_2960 texture = class_2960.method_60656("textures/entity/player/" + (slim ? "slim/" : "wide/") + name + ".png");
		return new class_8685(new class_8685.TextureAsset(texture, texture), slim ? class_7920.field_41122 : class_7920.WIDE);
	}
}

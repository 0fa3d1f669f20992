// Stand-in for Fabric API's FakePlayer (host library, not rebuilt): a server player with no connection, shared per level and profile.
package net.fabricmc.fabric.api.entity;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class FakePlayer extends class_3222 {
	/**
	 * Derived from a name here, so it differs from Fabric's fixed default UUID.
	 */
	public static final UUID DEFAULT_UUID = UUID.nameUUIDFromBytes("merchants_spark stand-in fake player".getBytes(java.nio.charset.StandardCharsets.UTF_8));

	private static final Map<class_3218, Map<UUID, FakePlayer>> PLAYERS = new HashMap<>();

	protected FakePlayer(class_3218 world, GameProfile profile) {
		super(world.method_8503(), world, profile);
	}

	public static FakePlayer get(class_3218 world, GameProfile profile) {
		return PLAYERS.computeIfAbsent(world, w -> new HashMap<>())
				.computeIfAbsent(profile.id(), id -> new FakePlayer(world, profile));
	}

	public static FakePlayer get(class_3218 world) {
		return get(world, new GameProfile(DEFAULT_UUID, "[Minecraft]"));
	}
}

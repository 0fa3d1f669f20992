/*
 * Keeps the client's view of which players are disguised, keyed by player UUID, and answers
 * render-time questions from it. apply stores or clears a disguise taken from a server payload. A
 * "player" disguise swaps in another player's skin and name tag, while an "entity" disguise hides
 * the name and renders a fake entity in the player's place. Skin lookups are memoised per target
 * UUID, and fake entities are cached per disguised player and rebuilt when the entity type or
 * client level changes.
 */
package com.welratec.merchants_spark.client;

import com.mojang.authlib.GameProfile;
import com.welratec.merchants_spark.net.payload.TransmogifyPlayerDisguisePayload;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.class_10017;
import net.minecraft.class_1068;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3730;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_742;
import net.minecraft.class_7923;
import net.minecraft.class_8685;
import net.minecraft.class_897;
import net.minecraft.class_898;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side player disguise state.
 */
public final class TransmogifyClientDisguises {
	/**
	 * Active disguises, keyed by the disguised player's UUID; a missing entry means the player
	 * renders normally.
	 */
	private static final Map<UUID, Disguise> DISGUISES = new HashMap<>();
	/**
	 * Skin suppliers keyed by the target player's UUID; this class never removes entries, so one
	 * lookup is shared by every player disguised as that target.
	 */
	private static final Map<UUID, Supplier<class_8685>> SKIN_LOOKUPS = new HashMap<>();
	/**
	 * Fake entities keyed by the disguised player's UUID and reused across frames.
	 */
	private static final Map<UUID, CachedEntityDisguise> ENTITY_CACHE = new HashMap<>();

	private TransmogifyClientDisguises() {
	}

	public static void apply(TransmogifyPlayerDisguisePayload payload) {
		// A "clear" payload removes both the disguise and its cached fake entity; any other kind
		// replaces the player's previous disguise.
		if ("clear".equals(payload.kind())) {
			DISGUISES.remove(payload.playerUuid());
			ENTITY_CACHE.remove(payload.playerUuid());
			return;
		}

		DISGUISES.put(payload.playerUuid(), new Disguise(payload.kind(), payload.disguisePlayerUuid(),
				payload.disguiseName(), payload.entityTypeId()));
	}

	@Nullable
	public static class_8685 skinFor(class_742 player) {
		Disguise disguise = DISGUISES.get(player.method_5667());
		// Only "player" disguises change the skin; null tells the caller to keep the player's own
		// skin.
		if (disguise == null || !"player".equals(disguise.kind())) {
			return null;
		}

		class_310 minecraft = class_310.method_1551();
		// If the target appears in the connection's player list, that entry's skin is used
		// directly.
		if (minecraft.method_1562() != null) {
			class_640 playerInfo = minecraft.method_1562().method_2871(disguise.playerUuid());
			if (playerInfo != null) {
				return playerInfo.method_52810();
			}
		}

		// Otherwise a lookup is built from a profile made of the target UUID and disguise name,
		// once per UUID. If it yields null, the default skin derived from the UUID is used.
		Supplier<class_8685> lookup = SKIN_LOOKUPS.computeIfAbsent(disguise.playerUuid(),
				uuid -> minecraft.method_1582().method_73544(new GameProfile(uuid, disguise.name()), false));
		class_8685 skin = lookup.get();
		return skin != null ? skin : class_1068.method_4648(disguise.playerUuid());
	}

	@Nullable
	public static class_2561 nameTagFor(class_1657 player) {
		Disguise disguise = DISGUISES.get(player.method_5667());
		if (disguise == null || !"player".equals(disguise.kind())) {
			return null;
		}
		// A blank disguise name is shown as "Unknown".
		return class_2561.method_43470(disguise.name().isBlank() ? "Unknown" : disguise.name());
	}

	/**
	 * Entity disguises hide the name tag, while player disguises replace it through nameTagFor.
	 */
	public static boolean hidesName(class_1657 player) {
		Disguise disguise = DISGUISES.get(player.method_5667());
		return disguise != null && "entity".equals(disguise.kind());
	}

	public static boolean isEntityDisguise(class_742 player) {
		Disguise disguise = DISGUISES.get(player.method_5667());
		return disguise != null && "entity".equals(disguise.kind());
	}

	/**
	 * Returns null at the first failing step: no entity disguise, an unparsable type id, an
	 * unregistered type, or no fake entity could be made.
	 */
	@Nullable
	public static class_10017 createEntityRenderState(
			class_898 dispatcher, class_742 player, float partialTick) {
		Disguise disguise = DISGUISES.get(player.method_5667());
		if (disguise == null || !"entity".equals(disguise.kind())) {
			return null;
		}

		class_2960 entityId = class_2960.method_12829(disguise.entityTypeId());
		if (entityId == null) {
			return null;
		}

		class_1299<?> entityType = class_7923.field_41177.method_17966(entityId).orElse(null);
		if (entityType == null) {
			return null;
		}

		class_1297 fake = getOrCreateFakeEntity(player, entityType);
		if (fake == null) {
			return null;
		}

		copyPlayerPose(player, fake);

		// The renderer is chosen from the fake entity, so the disguise is drawn by that type's own
		// renderer with the pose copied just before.
		class_897 renderer = dispatcher.method_3953(fake);
		class_10017 state = renderer.method_62425(fake, partialTick);
		state.field_53337 = null;
		return state;
	}

	@Nullable
	private static class_1297 getOrCreateFakeEntity(
			class_742 player, class_1299<?> entityType) {
		// Without a client level no fake entity can be created.
		class_638 level = class_310.method_1551().field_1687;
		if (level == null) {
			return null;
		}

		CachedEntityDisguise cached = ENTITY_CACHE.get(player.method_5667());
		// The cached entity is reused only while the entity type and level match; switching either
		// replaces the cache entry.
		if (cached != null && cached.entity().method_5864() == entityType && cached.level() == level) {
			return cached.entity();
		}

		class_1297 entity = entityType.method_5883(level, class_3730.field_16462);
		if (entity == null) {
			return null;
		}

		// The fake takes the player's id and UUID. Here it is only held in the cache and is not
		// added to the level.
		entity.method_5838(player.method_5628());
		entity.method_5826(player.method_5667());
		ENTITY_CACHE.put(player.method_5667(), new CachedEntityDisguise(entity, level));
		return entity;
	}

	/**
	 * Copies tick age, current and previous position and rotation, pose and invisibility, so the
	 * fake interpolates between the same two ticks as the real player.
	 */
	private static void copyPlayerPose(class_742 player, class_1297 fake) {
		fake.field_6012 = player.field_6012;
		fake.method_5814(player.method_23317(), player.method_23318(), player.method_23321());
		fake.method_63615(new class_243(player.field_6014, player.field_6036, player.field_5969),
				player.field_5982, player.field_6004);
		fake.method_36456(player.method_36454());
		fake.method_36457(player.method_36455());
		fake.method_18380(player.method_18376());
		fake.method_5648(player.method_5767());

		// Living fakes also take the current and previous body and head yaw and the limb animation
		// speed, so walking animations follow the player.
		if (fake instanceof class_1309 living) {
			living.field_6283 = player.field_6283;
			living.field_6220 = player.field_6220;
			living.field_6241 = player.field_6241;
			living.field_6259 = player.field_6259;
			living.field_42108.method_48567(player.field_42108.method_48566());
		}
	}

	/**
	 * kind is compared against "player" and "entity". playerUuid and name describe the target of a
	 * player disguise, and entityTypeId is the registry id for an entity disguise.
	 */
	private record Disguise(String kind, UUID playerUuid, String name, String entityTypeId) {
	}

	/**
	 * Remembering the level the fake was made in means a world change forces a new fake.
	 */
	private record CachedEntityDisguise(class_1297 entity, class_638 level) {
	}
}

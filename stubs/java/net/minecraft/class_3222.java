// Stand-in for Minecraft's ServerPlayerEntity (host, not rebuilt): a connected player: server level, connection, interaction manager, advancements, stats, input, chat.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
	private final MinecraftServer server;
	private final GameProfile profile;
	public final class_3225 field_13974;
	public class_3244 field_13987;
	private final class_2985 advancementTracker = new class_2985();
	private final class_3442 statHandler = new class_3442();
	private class_10185 playerInput = class_10185.field_54098;
	private final List<class_2561> receivedMessages = new ArrayList<>();

	public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
		super(world, profile);
		this.server = server;
		this.profile = profile;
		this.method_5826(profile.id());
		this.setWorldForStandIn(world);
		this.field_13974 = new class_3225(this);
		this.field_13987 = new class_3244(this);
	}

	public MinecraftServer serverForStandIn() {
		return server;
	}

	public class_3218 method_51469() {
		return (class_3218) method_73183();
	}

	public GameProfile method_72498() {
		return profile;
	}

	public class_2985 method_14236() {
		return advancementTracker;
	}

	public class_3442 method_14248() {
		return statHandler;
	}

	public class_10185 method_63562() {
		return playerInput;
	}

	/** Set from the client's input packets. */
	public void setPlayerInput(class_10185 input) {
		this.playerInput = input;
	}

	/** Switches game mode; false when it already was that mode. */
	public boolean method_7336(class_1934 gameMode) {
		return field_13974.setGameMode(gameMode);
	}

	/** Chat and action-bar messages the server sent to this player, oldest first. */
	public List<class_2561> receivedMessages() {
		return receivedMessages;
	}
}

// Stand-in for Minecraft's ServerPlayerEntity (host, not rebuilt): a connected player: server level, connection, interaction manager, advancements, stats, input, chat.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.OptionalInt;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
	private final MinecraftServer server;
	private final GameProfile profile;
	public final class_3225 field_13974;
	public class_3244 field_13987;
	private class_2985 advancementTracker = new class_2985();
	private class_3442 statHandler = new class_3442();
	private class_10185 playerInput = class_10185.field_54098;
	private int menuSyncId;

	public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
		super(world, profile);
		this.server = server;
		this.profile = profile;
		this.method_5826(profile.id());
		this.setWorldForStandIn(world);
		this.field_13974 = new class_3225(this);
		this.field_13987 = new class_3244(this);
	}

	/**
	 * A respawned player takes over from the old one: the server keeps its advancements and statistics; after a
	 * dimension change (alive) it also keeps what it carries and its experience, health and food; after a death nothing
	 * else carries over (no keepInventory). Fabric's COPY_FROM fires last, as Fabric fires it after the host's copy.
	 */
	public void copyFromForStandIn(class_3222 old, boolean alive) {
		this.advancementTracker = old.advancementTracker;
		this.statHandler = old.statHandler;
		if (alive) {
			for (int i = 0; i < old.method_31548().method_5439(); i++) {
				this.method_31548().method_5447(i, old.method_31548().method_5438(i));
			}
			for (class_1304 slot : class_1304.values()) {
				this.method_5673(slot, old.method_6118(slot));
			}
			this.method_31548().method_61496(old.method_31548().method_67532());
			this.field_7520 = old.field_7520;
			this.field_7495 = old.field_7495;
			this.field_7510 = old.field_7510;
			this.method_6033(old.method_6032());
			this.method_7344().method_7580(old.method_7344().method_7586());
		}
		net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents.COPY_FROM.invoker().copyFromPlayer(old, this, alive);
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

	/** A server player's statistics go to its stat handler. */
	@Override
	public void method_7259(class_3445<?> stat) {
		// Only the stat handler counts it; Minecraft also adds to scoreboard objectives tracking
		// this stat.
		this.statHandler.increase(stat, 1);
	}

	/** A player's death counts in its DEATHS statistic. */
	@Override
	public void method_6078(class_1282 source) {
		// Only DEATHS counts here; Minecraft also resets time since death and since rest and can
		// broadcast a death message.
		if (!this.method_31481() && !this.dead) {
			this.method_7259(class_3468.field_15419.method_14956(class_3468.field_15421));
		}
		super.method_6078(source);
	}

	/**
	 * Switches game mode and sets the abilities that go with it: creative players are creative and invulnerable,
	 * spectators invulnerable and flying, and only those two may stay flying. False when it already was that mode.
	 */
	public boolean method_7336(class_1934 gameMode) {
		// Minecraft also tells the client the new mode and abilities, which this does not send.
		if (!field_13974.setGameMode(gameMode)) {
			return false;
		}
		class_1656 abilities = this.method_31549();
		boolean creative = gameMode == class_1934.field_9220;
		boolean spectator = gameMode == class_1934.field_9219;
		abilities.field_7477 = creative;
		abilities.field_7480 = creative || spectator;
		abilities.field_7479 = spectator || creative && abilities.field_7479;
		return true;
	}

	@Override
	public boolean method_7325() {
		return field_13974.gameMode() == class_1934.field_9219;
	}

	/** A player that has left the player list has disconnected. */
	public boolean method_14239() {
		return !this.server.method_3760().method_14571().contains(this);
	}

	/** Chat and action-bar messages the server sent to this player, oldest first. */
	public List<class_2561> receivedMessages() {
		return receivedMessagesForStandIn();
	}

	/**
	 * Opens a menu: closes the open one, builds the server menu with the next sync id, then tells the
	 * client (type, title and, for an extended type, the opening data encoded with the type's codec).
	 */
	@Override
	public OptionalInt method_17355(class_3908 factory) {
		if (factory == null) {
			return OptionalInt.empty();
		}
		if (this.field_7512 != this.field_7498) {
			this.method_7346();
		}
		this.menuSyncId = this.menuSyncId % 100 + 1;
		class_1703 menu = factory.createMenu(this.menuSyncId, this.method_31548(), this);
		// A null menu just gives empty; Minecraft also tells a spectator that it cannot open it.
		if (menu == null) {
			return OptionalInt.empty();
		}
		byte[] openingData = null;
		if (menu.method_17358() instanceof ExtendedScreenHandlerType<?, ?> type) {
			if (!(factory instanceof ExtendedScreenHandlerFactory<?> extended)) {
				throw new IllegalArgumentException("Menu type " + type + " needs an ExtendedScreenHandlerFactory");
			}
			openingData = encodeOpeningData(type, extended.getScreenOpeningData(this));
		}
		this.field_7512 = menu;
		this.field_13987.method_14364(new MenuOpenedPacket(menu.field_7763, menu.method_17358(), factory.method_5476(), openingData));
		menu.method_7623();
		return OptionalInt.of(menu.field_7763);
	}

	/** Closes the open menu on the server (returning its cursor and held items) and tells the client. */
	@Override
	public void method_7346() {
		class_1703 open = this.field_7512;
		if (open != null && open != this.field_7498) {
			this.field_13987.method_14364(new MenuClosedPacket(open.field_7763));
			open.method_7595(this);
		}
		this.field_7512 = this.field_7498;
	}

	/** Each tick the open menu sends its changes and closes when the player may no longer use it. */
	@Override
	public void method_5773() {
		super.method_5773();
		class_1703 open = this.field_7512;
		if (open != null && open != this.field_7498) {
			open.method_7623();
			if (!open.method_7597(this)) {
				this.method_7346();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private <D> byte[] encodeOpeningData(ExtendedScreenHandlerType<?, D> type, Object data) {
		class_9129 buf = new class_9129(this.server.method_30611());
		type.getPacketCodec().encode(buf, (D) data);
		return buf.readableByteArray();
	}

	/** The open-screen packet: the client builds its copy of the menu (from the opening data for an extended type). */
	public record MenuOpenedPacket(int syncId, class_3917<?> type, class_2561 title, byte[] openingData) implements class_2596<Object> {
	}

	/** The close-screen packet: the server closed the menu with this sync id. */
	public record MenuClosedPacket(int syncId) implements class_2596<Object> {
	}
}

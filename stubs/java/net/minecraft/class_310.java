// Stand-in for Minecraft's MinecraftClient (host, not rebuilt): plain working client that joins the in-process integrated server.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_310 {
	private static class_310 instance;

	public class_638 field_1687;
	public final class_315 field_1690 = new class_315();
	public class_746 field_1724;
	public class_636 field_1761;
	public final class_327 field_1772 = new class_327();
	public final class_757 field_1773 = new class_757();

	private final class_3300 resourceManager = new class_3300();
	private final class_1144 soundManager = new class_1144();
	private final class_324 blockColors = new class_324();
	private final class_1060 textureManager = new class_1060();
	private final class_1092 bakedModelManager = new class_1092();
	private final class_1071 skinProvider = new class_1071();
	private final class_11786 skinCache = new class_11786();
	private final class_1041 window = new class_1041();
	private final class_898 entityRenderDispatcher = new class_898();
	private class_634 networkHandler;
	private class_437 currentScreen;
	private class_1132 server;
	private long clientTicks;
	/** Every C2S/S2C payload and screen change, in order, for tests to read. */
	private final List<String> log = new ArrayList<>();

	protected class_310() {
	}

	/**
	 * Creates the client on first call; Minecraft's only returns the instance its own constructor
	 * set.
	 */
	public static class_310 method_1551() {
		if (instance == null) {
			instance = new class_310();
		}
		return instance;
	}

	/** Joins the integrated server in this process: builds the client world, player and connection. */
	public static class_310 joinStandIn(class_1132 server) {
		class_310 client = method_1551();
		client.server = server;
		class_3222 serverPlayer = server.player();
		client.networkHandler = new class_634(client, server, serverPlayer);
		client.field_1687 = new class_638(client, serverPlayer);
		client.field_1724 = new class_746(client, client.field_1687, client.networkHandler, serverPlayer);
		client.field_1761 = new class_636(client, client.networkHandler);
		client.field_1724.syncFromServer();
		// The connection: S2C payloads for this player reach the client receivers, C2S payloads the server's.
		net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.clientSink = (player, payload) -> {
			if (player == serverPlayer) {
				net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.receive(payload);
			}
		};
		net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.setServerSink(payload ->
				net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.deliverFromClient(serverPlayer, payload));
		class_634.setPacketSink(packet -> client.handleVanillaPacket(serverPlayer, packet));
		class_3244.clientPacketSink = (player, packet) -> {
			if (player == serverPlayer) {
				client.receiveVanillaPacket(packet);
			}
		};
		return client;
	}

	/** One client tick: mirrors the server player, ticks the screen and sounds, then END_CLIENT_TICK. */
	public void tickClient() {
		net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.fireStart(this);
		if (this.field_1724 != null) {
			this.field_1724.syncFromServer();
			this.field_1687.syncOtherPlayers();
			this.syncMenuFromServer();
		}
		if (this.currentScreen != null) {
			this.currentScreen.tickScreen();
		}
		this.soundManager.tick();
		this.clientTicks++;
		net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.fireEnd(this);
	}

	/**
	 * The server opened a menu for this player: shows the screen registered for its type over the client
	 * copy of the menu (built by the caller from the type's factory with the same sync id).
	 */
	public boolean openHandledScreenStandIn(class_3917<?> type, class_1703 clientHandler, class_2561 title) {
		this.log.add("open " + title.getString());
		boolean opened = class_3929.open(type, this, clientHandler, title);
		if (opened) {
			this.syncMenuFromServer();
		}
		return opened;
	}

	/** Copies the server menu's slots and cursor into the client copy with the same sync id (the content update packet). */
	public void syncMenuFromServer() {
		if (this.field_1724 == null) {
			return;
		}
		class_1703 serverMenu = this.field_1724.serverPlayer().field_7512;
		class_1703 clientMenu = this.field_1724.field_7512;
		if (serverMenu == null || clientMenu == null) {
			return;
		}
		if (serverMenu.field_7763 != clientMenu.field_7763) {
			// The server closed its menu (or swapped it): the client's screen goes too.
			if (clientMenu != this.field_1724.field_7498 && this.currentScreen instanceof class_465<?>) {
				this.method_1507(null);
			}
			return;
		}
		int n = Math.min(serverMenu.field_7761.size(), clientMenu.field_7761.size());
		for (int i = 0; i < n; i++) {
			class_1799 theirs = serverMenu.method_7611(i).method_7677();
			if (!sameStack(theirs, clientMenu.method_7611(i).method_7677())) {
				clientMenu.method_7611(i).method_53512(theirs.method_7972());
			}
		}
		clientMenu.method_34254(serverMenu.method_34255().method_7972());
		java.util.List<class_3915> theirs = serverMenu.properties();
		java.util.List<class_3915> mine = clientMenu.properties();
		for (int i = 0; i < Math.min(theirs.size(), mine.size()); i++) {
			mine.get(i).method_17404(theirs.get(i).method_17407());
		}
	}

	/**
	 * Renders one world frame as the stand-in can: every entity within 64 blocks that has a registered
	 * renderer (players as their client copies) is extracted and submitted relative to the camera, then BEFORE_DEBUG_RENDER fires. Returns
	 * the queue with everything submitted.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public class_11659 renderWorldFrame(float tickProgress) {
		class_11659 queue = new class_11659();
		if (this.field_1724 == null || this.field_1687 == null) {
			return queue;
		}
		class_4587 matrices = new class_4587();
		class_12075 camera = new class_12075();
		camera.pos = new class_243(this.field_1724.method_23317(), this.field_1724.method_23318() + 1.62, this.field_1724.method_23321());
		this.field_1773.method_19418().setPos(camera.pos);
		// Gathers a 64-block box around the player; Minecraft culls by view frustum and entity
		// render distance instead.
		for (class_1297 seen : this.field_1687.method_18467(class_1297.class, this.field_1724.method_5829().method_1014(64.0))) {
			// players are drawn from their client copies: the viewer's own only when the camera is behind it
			class_1297 entity = !(seen instanceof class_3222 player) ? seen
					: player == this.field_1724.serverPlayer() ? (this.field_1690.thirdPerson() ? this.field_1724 : null)
					: this.field_1687.otherPlayer(player);
			if (entity == null) {
				continue;
			}
			class_897 renderer;
			try {
				renderer = this.entityRenderDispatcher.method_3953(entity);
			} catch (IllegalStateException noRenderer) {
				continue;
			}
			class_10017 state = renderer.method_62425(entity, tickProgress);
			matrices.method_22903();
			matrices.method_22904(state.field_53325 - camera.pos.field_1352, state.field_53326 - camera.pos.field_1351, state.field_53327 - camera.pos.field_1350);
			((class_897) this.entityRenderDispatcher.rendererFor(state)).method_3936(state, matrices, queue, camera);
			matrices.method_22909();
		}
		net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents.fireBeforeDebugRender(new net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext() {
			@Override
			public class_4587 matrices() {
				return matrices;
			}

			@Override
			public class_11659 commandQueue() {
				return queue;
			}
		});
		return queue;
	}

	/**
	 * The sky pass of a world frame: the dome in the sky colour (daylight blue scaled by the time of day),
	 * the moon at the day's phase, and the fog colour for the camera. Returns what was drawn.
	 */
	public SkyFrame renderSkyFrame(float tickProgress) {
		class_9975 sky = new class_9975();
		long timeOfDay = this.field_1687.serverLevel().method_8532();
		float angle = (float) (Math.floorMod(timeOfDay, 24000L) / 24000.0 * Math.PI * 2.0);
		float brightness = Math.clamp((float) Math.cos(angle) * 2.0f + 0.5f, 0.0f, 1.0f);
		int r = Math.round(0x78 * brightness);
		int g = Math.round(0xA7 * brightness);
		int b = Math.round(0xFF * brightness);
		sky.method_62302(0xFF000000 | r << 16 | g << 8 | b);
		sky.method_62304((int) Math.floorMod(timeOfDay / 24000L, 8L), 1.0f, new class_4587());
		org.joml.Vector4f moon = (org.joml.Vector4f) sky.moonDraws().get(0).values().get(1);
		org.joml.Vector4f fog = new class_758().method_62185(this.field_1773.method_19418(), tickProgress, this.field_1687, 12, 0.0f);
		return new SkyFrame(sky.skyColors().get(0), moon, fog);
	}

	/** What one sky pass drew: dome colour (ARGB), moon colour modulator and fog colour. */
	public record SkyFrame(int skyColor, org.joml.Vector4f moonColor, org.joml.Vector4f fogColor) {
	}

	/** Extracts and submits one block entity with its registered renderer (nothing if none). */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public class_11659 renderBlockEntity(class_2586 blockEntity, float tickProgress) {
		class_11659 queue = new class_11659();
		class_827 renderer = class_5616.rendererFor(blockEntity.method_11017());
		if (renderer == null) {
			return queue;
		}
		class_11954 state = renderer.method_74335();
		class_243 cameraPos = this.field_1773.method_19418().method_71156();
		renderer.method_74331(blockEntity, state, tickProgress, cameraPos, null);
		class_4587 matrices = new class_4587();
		renderer.method_3569(state, matrices, queue, new class_12075());
		return queue;
	}

	public class_898 method_1561() {
		return this.entityRenderDispatcher;
	}

	public class_898 entityRenderDispatcher() {
		return this.entityRenderDispatcher;
	}

	/** The client side of the vanilla packets the server sends: menu open and close. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private void receiveVanillaPacket(class_2596<?> packet) {
		if (packet instanceof class_3222.MenuOpenedPacket open) {
			class_1703 clientMenu;
			if (open.type() instanceof net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType extended) {
				Object data = extended.getPacketCodec().decode(new class_9129(open.openingData(), this.server.method_30611()));
				clientMenu = extended.create(open.syncId(), this.field_1724.method_31548(), data);
			} else {
				clientMenu = open.type().createClientMenu(open.syncId(), this.field_1724.method_31548());
			}
			if (!this.openHandledScreenStandIn(open.type(), clientMenu, open.title())) {
				this.log.add("no screen for menu type " + open.type());
			}
		} else if (packet instanceof class_3222.MenuClosedPacket close) {
			if (this.field_1724.field_7512.field_7763 == close.syncId() && this.field_1724.field_7512 != this.field_1724.field_7498) {
				this.method_1507(null);
				this.field_1724.field_7512 = this.field_1724.field_7498;
			}
		}
	}

	/** The server side of the vanilla packets the client sends. */
	private void handleVanillaPacket(class_3222 serverPlayer, Object packet) {
		if (packet instanceof class_2815 close) {
			class_1703 open = serverPlayer.field_7512;
			if (open != null && open != serverPlayer.field_7498 && open.field_7763 == close.syncId()) {
				open.method_7595(serverPlayer);
				serverPlayer.field_7512 = serverPlayer.field_7498;
			}
			return;
		}
		// Any client packet but close-screen throws here; Minecraft's server handles every play
		// packet.
		throw new UnsupportedOperationException("Packet not handled by the stand-in: " + packet.getClass().getName());
	}

	public long clientTicks() {
		return this.clientTicks;
	}

	public class_1132 server() {
		return this.server;
	}

	public class_437 currentScreen() {
		return this.currentScreen;
	}

	public List<String> log() {
		return this.log;
	}

	public class_3300 method_1478() {
		return this.resourceManager;
	}

	public class_1144 method_1483() {
		return this.soundManager;
	}

	public boolean method_1493() {
		// Singleplayer pauses while a pausing screen is open; handled screens do not pause.
		return this.currentScreen != null && this.currentScreen.pausesGame();
	}

	public class_324 method_1505() {
		return this.blockColors;
	}

	/**
	 * A null screen just clears it here; Minecraft shows the title screen when no world is loaded
	 * and the death screen when the player is dead.
	 */
	public void method_1507(class_437 screen) {
		class_437 old = this.currentScreen;
		if (old != null && old != screen) {
			old.method_25432();
		}
		if (screen == null && this.field_1724 != null && old instanceof class_465<?>) {
			// Leaving a handled screen goes back to the player's own menu.
			this.field_1724.field_7512 = this.field_1724.field_7498;
		}
		this.currentScreen = screen;
		this.log.add("screen " + (screen == null ? "none" : screen.getClass().getSimpleName()));
		if (screen != null) {
			screen.initScreen(this, this.window.width(), this.window.height());
		}
	}

	public class_1060 method_1531() {
		return this.textureManager;
	}

	public class_1092 method_1554() {
		return this.bakedModelManager;
	}

	public class_634 method_1562() {
		return this.networkHandler;
	}

	public class_1071 method_1582() {
		return this.skinProvider;
	}

	public class_11786 method_73362() {
		return this.skinCache;
	}

	public class_1041 method_22683() {
		return this.window;
	}

	/** Runs a task on the client thread; the stand-in runs everything on one thread, so it runs now. */
	public void execute(Runnable task) {
		task.run();
	}

	private static boolean sameStack(class_1799 a, class_1799 b) {
		return a.method_7947() == b.method_7947() && class_1799.method_31577(a, b);
	}
}

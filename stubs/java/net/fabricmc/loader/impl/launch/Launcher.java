// Stand-in for the game's start (host, not rebuilt): does the host's part of a singleplayer start, no more.
package net.fabricmc.loader.impl.launch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import mezz.jei.library.JeiStandIn;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_1132;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.MixinEnvironment;

public final class Launcher {
	private static class_1132 server;

	private Launcher() {
	}

	/** Boots the game once: main entrypoints, client entrypoints, the integrated server with one player, the client. */
	public static synchronized class_1132 boot(Path runDir) {
		if (server != null) {
			return server;
		}
		FabricLoaderImpl loader = FabricLoaderImpl.INSTANCE;
		loader.setGameDir(runDir);
		System.out.println("[loader] mixin configs: " + loader.getMixinConfigs());
		for (String key : new String[] {"main", "client", "fabric-datagen", "jei_mod_plugin"}) {
			System.out.println("[loader] entrypoint " + key + ": " + loader.getEntrypointClassNames(key));
		}
		for (ModInitializer init : loader.getEntrypoints("main", ModInitializer.class)) {
			init.onInitialize();
		}
		for (ClientModInitializer init : loader.getEntrypoints("client", ClientModInitializer.class)) {
			init.onInitializeClient();
		}
		server = class_1132.start(runDir);
		class_310.joinStandIn(server);
		if (loader.isModLoaded("jei")) {
			JeiStandIn.loadFromEntrypoints();
		}
		// Loads every mixin target that has not loaded yet, so each mixin is applied (or fails the start) now.
		MixinEnvironment.getCurrentEnvironment().audit();
		System.out.println("[mixin] " + loader.getMixinConfigs() + ": every mixin whose mod is present applied");
		return server;
	}

	public static void main(String[] args) throws IOException {
		class_1132 game = boot(Path.of(args.length > 0 ? args[0] : "run"));
		System.out.println("[game] ready: type a command, e.g. /merchants_spark syntax");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			if (line.isBlank()) {
				continue;
			}
			System.out.println("> " + line);
			for (String feedback : game.runCommand(line.strip())) {
				System.out.println(feedback);
			}
			game.tickN(1);
		}
		game.stopServer();
	}
}

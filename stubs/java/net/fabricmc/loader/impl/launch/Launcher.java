// Stand-in for the game's start (host, not rebuilt): does the host's part of a singleplayer start, no more.
package net.fabricmc.loader.impl.launch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.impl.FabricLoaderImpl;

public final class Launcher {
	private Launcher() {
	}

	/** Boots the game: main entrypoints, then client entrypoints. The integrated-server stand-in is not built yet. */
	public static void boot(Path runDir) {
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
	}

	public static void main(String[] args) throws IOException {
		boot(Path.of(args.length > 0 ? args[0] : "run"));
		System.out.println("[game] the integrated-server stand-in is not built yet: commands are not run");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			System.out.println("> " + line + " (no server yet)");
		}
	}
}

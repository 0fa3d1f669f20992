package com.welratec.merchants_spark;

import java.nio.file.Path;

import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.class_1132;

/** Boots the game once per test JVM through the program's own start (the launcher), as a player would start it. */
public final class GameBoot {
	private GameBoot() {
	}

	public static class_1132 game() {
		return Launcher.boot(Path.of("run"));
	}
}

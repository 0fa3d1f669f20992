// Stand-in for Minecraft's CommandManager (host, not rebuilt): builds the brigadier tree (firing Fabric's registration callback) and runs lines.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

public class class_2170 {
	private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

	public class_2170(class_5364 environment, class_7157 registryAccess) {
		// Only commands from the Fabric callback are registered here, while Minecraft's
		// constructor also registers every vanilla command.
		CommandRegistrationCallback.EVENT.invoker().register(dispatcher, registryAccess, environment);
	}

	public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
		return LiteralArgumentBuilder.literal(literal);
	}

	public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
		return RequiredArgumentBuilder.argument(name, type);
	}

	public CommandDispatcher<class_2168> dispatcher() {
		return dispatcher;
	}

	/** Runs one command line (leading '/' allowed); parse and command errors go to the source as errors. */
	public int executeLine(class_2168 source, String line) {
		String command = line.startsWith("/") ? line.substring(1) : line;
		try {
			return dispatcher.execute(command, source);
		} catch (CommandSyntaxException e) {
			source.method_9213(class_2561.method_43470(e.getMessage()));
			return 0;
		} catch (RuntimeException e) {
			source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command: " + e));
			return 0;
		}
	}

	/** Where the commands are being registered. */
	public enum class_5364 {
		ALL_ENVIRONMENTS,
		DEDICATED_SERVER,
		INTEGRATED_SERVER
	}
}

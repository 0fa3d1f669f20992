// Stand-in for Minecraft's ServerCommandSource (host, not rebuilt): who runs a command, where, and where its feedback goes.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
	private final MinecraftServer server;
	private final class_3218 world;
	private final class_1297 entity;
	private final int permissionLevel;
	private final Consumer<class_2561> feedback;
	private final Consumer<class_2561> errors;

	public class_2168(MinecraftServer server, class_3218 world, class_1297 entity, int permissionLevel,
			Consumer<class_2561> feedback, Consumer<class_2561> errors) {
		this.server = server;
		this.world = world;
		this.entity = entity;
		this.permissionLevel = permissionLevel;
		this.feedback = feedback;
		this.errors = errors;
	}

	public MinecraftServer method_9211() {
		return server;
	}

	/** The player behind this source, or null (console, command block, other entity). */
	public class_3222 method_44023() {
		return entity instanceof class_3222 player ? player : null;
	}

	/** Permission level of this source (4 = operator). */
	public int permissionLevel() {
		return permissionLevel;
	}

	public class_3218 world() {
		return world;
	}

	public void method_9226(Supplier<class_2561> message, boolean broadcastToOps) {
		// This stub ignores broadcastToOps, unlike Minecraft, which also relays such feedback to
		// other online operators.
		feedback.accept(message.get());
	}

	public void method_9213(class_2561 message) {
		errors.accept(message);
	}
}

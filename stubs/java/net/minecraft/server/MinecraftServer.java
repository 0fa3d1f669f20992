// Stand-in for Minecraft's MinecraftServer (host, not rebuilt): levels, players, tick counter, advancements, registries, commands.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;

import java.util.Optional;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1860;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3955;
import net.minecraft.class_52;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_9694;
import net.minecraft.class_2170;
import net.minecraft.class_2989;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_5455;

public abstract class MinecraftServer {
	protected final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
	protected final class_3324 playerManager = new class_3324(this);
	protected final class_2989 advancementLoader = new class_2989();
	protected final class_5455 registryManager;
	protected class_2170 commandManager;
	/** The data pack's recipes by id (the server's recipe lookup). */
	protected final Map<class_2960, class_1860<?>> recipes = new LinkedHashMap<>();
	private final Thread serverThread = Thread.currentThread();
	private final Queue<Runnable> tasks = new ArrayDeque<>();
	private int ticks;
	private boolean running = true;

	protected MinecraftServer(class_5455 registryManager) {
		this.registryManager = registryManager;
	}

	public class_3324 method_3760() {
		return playerManager;
	}

	public int method_3780() {
		return ticks;
	}

	public Iterable<class_3218> method_3738() {
		return worlds.values();
	}

	public class_3218 method_3847(class_5321<class_1937> key) {
		return worlds.get(key);
	}

	public class_3218 method_30002() {
		return worlds.get(class_1937.field_25179);
	}

	public class_2989 method_3851() {
		return advancementLoader;
	}

	public class_5455 method_30611() {
		return registryManager;
	}

	public class_2170 commandManager() {
		return commandManager;
	}

	/** Every recipe the data pack loaded, by id. */
	public Map<class_2960, class_1860<?>> recipes() {
		return java.util.Collections.unmodifiableMap(recipes);
	}

	/** The first loaded crafting recipe (in load order) that matches the grid, as a crafting grid asks the server. */
	public Optional<class_3955> findCraftingRecipe(class_9694 input, class_1937 world) {
		// Minecraft matches recipes through its recipe manager; this stub scans every loaded
		// recipe in turn.
		for (class_1860<?> recipe : recipes.values()) {
			if (recipe instanceof class_3955 crafting && crafting.method_8115(input, world)) {
				return Optional.of(crafting);
			}
		}
		return Optional.empty();
	}

	/** A loot table the data pack loaded (with the modify events applied), or empty when none has that key. */
	public Optional<class_6880.class_6883<class_52>> lootTable(class_5321<class_52> key) {
		return registryManager.<class_52>method_33310(class_7924.field_50079).flatMap(registry -> registry.method_46746(key));
	}

	public abstract boolean method_3816();

	public abstract boolean method_3860();

	public abstract boolean method_3724();

	public boolean isRunning() {
		return running;
	}

	protected void markStopped() {
		running = false;
	}

	/** Runs the task now when called on the server thread, else queues it for the next tick. */
	public void execute(Runnable task) {
		if (Thread.currentThread() == serverThread) {
			task.run();
		} else {
			synchronized (tasks) {
				tasks.add(task);
			}
		}
	}

	/** One server tick: START_SERVER_TICK, queued tasks, every level's tick, END_SERVER_TICK. */
	protected void tickOnce() {
		ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
		ticks++;
		// Queued tasks run inside the tick here, after START_SERVER_TICK, whereas Minecraft drains
		// its task queue between ticks instead.
		while (true) {
			Runnable task;
			synchronized (tasks) {
				task = tasks.poll();
			}
			if (task == null) {
				break;
			}
			task.run();
		}
		for (class_3218 world : worlds.values()) {
			world.tickForServer();
		}
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
	}
}

// Stand-in for JEI's plugin loading (host, not rebuilt): finds jei_mod_plugin entrypoints and runs their registration phases in JEI's order.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.registration.IExtraIngredientRegistration;
import mezz.jei.api.registration.IIngredientAliasRegistration;
import mezz.jei.api.registration.IModInfoRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_9331;

public final class JeiStandIn implements ISubtypeRegistration, IExtraIngredientRegistration, IIngredientAliasRegistration, IModInfoRegistration {
	private final Map<class_1792, List<class_9331<?>>> subtypes = new LinkedHashMap<>();
	private final List<class_1799> extraStacks = new ArrayList<>();
	private final List<Map.Entry<class_1799, String>> aliases = new ArrayList<>();
	private final Map<String, List<String>> modAliases = new LinkedHashMap<>();
	/** What the plugins registered at the last load (JEI's runtime keeps it for the session). */
	private static JeiStandIn runtime;

	/** Loads every plugin of the jei_mod_plugin entrypoint, as JEI does when the client joins a world. */
	public static JeiStandIn loadFromEntrypoints() {
		return runtime = load(FabricLoader.getInstance().getEntrypoints("jei_mod_plugin", IModPlugin.class));
	}

	/** Runs subtypes, then extra ingredients, then aliases, then mod info for each plugin. */
	public static JeiStandIn load(List<? extends IModPlugin> plugins) {
		JeiStandIn jei = new JeiStandIn();
		// Only these four phases run here, and a throwing plugin stops the load; JEI runs more
		// phases and catches and logs a failing plugin.
		for (IModPlugin plugin : plugins) {
			plugin.registerItemSubtypes(jei);
		}
		for (IModPlugin plugin : plugins) {
			plugin.registerExtraIngredients(jei);
		}
		for (IModPlugin plugin : plugins) {
			plugin.registerIngredientAliases(jei);
		}
		for (IModPlugin plugin : plugins) {
			plugin.registerModInfo(jei);
		}
		return jei;
	}

	@Override
	public void registerFromDataComponentTypes(class_1792 item, class_9331<?>... componentTypes) {
		if (this.subtypes.containsKey(item)) {
			throw new IllegalArgumentException("Subtype interpreter already registered for " + item);
		}
		this.subtypes.put(item, List.of(componentTypes));
	}

	@Override
	public void addExtraItemStacks(Collection<class_1799> stacks) {
		for (class_1799 stack : stacks) {
			this.extraStacks.add(stack.method_7972());
		}
	}

	@Override
	public void addAlias(class_1799 stack, String alias) {
		this.aliases.add(Map.entry(stack.method_7972(), alias));
	}

	@Override
	public void addModAliases(String modId, String... aliases) {
		this.modAliases.computeIfAbsent(modId, k -> new ArrayList<>()).addAll(List.of(aliases));
	}

	/** The registrations of the last load from the entrypoints, or null before JEI loaded. */
	public static JeiStandIn runtime() {
		return runtime;
	}

	public Map<class_1792, List<class_9331<?>>> subtypes() {
		return this.subtypes;
	}

	public List<class_1799> extraStacks() {
		return this.extraStacks;
	}

	public List<Map.Entry<class_1799, String>> aliases() {
		return this.aliases;
	}

	public Map<String, List<String>> modAliases() {
		return this.modAliases;
	}
}

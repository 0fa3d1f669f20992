// Stand-in for JEI's IModPlugin (host, not rebuilt): the registration hooks JEI calls on a plugin.
package mezz.jei.api;

import mezz.jei.api.registration.IExtraIngredientRegistration;
import mezz.jei.api.registration.IIngredientAliasRegistration;
import mezz.jei.api.registration.IModInfoRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import net.minecraft.class_2960;

/**
 * The JEI interface declares many more default hooks than this stub.
 */
public interface IModPlugin {
	class_2960 getPluginUid();

	default void registerItemSubtypes(ISubtypeRegistration registration) {
	}

	default void registerExtraIngredients(IExtraIngredientRegistration registration) {
	}

	default void registerIngredientAliases(IIngredientAliasRegistration registration) {
	}

	default void registerModInfo(IModInfoRegistration registration) {
	}
}

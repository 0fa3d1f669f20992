// Stand-in for JEI's IIngredientAliasRegistration (host, not rebuilt): search aliases for ingredients.
package mezz.jei.api.registration;

import net.minecraft.class_1799;

public interface IIngredientAliasRegistration {
	void addAlias(class_1799 stack, String alias);
}

/*
 * Decides, for each mixin in the config that uses this plugin, whether it is applied. It checks
 * the mixin's class name for a compat package segment and asks the Fabric loader whether that mod
 * is loaded. The other hooks are left empty.
 */
package com.welratec.merchants_spark.compat;

import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Applies the Lootr and Traveler's Backpack mixins only when that mod is present.
 */
public class CompatMixinPlugin implements IMixinConfigPlugin {
	@Override
	public void onLoad(String mixinPackage) {
	}

	@Override
	public String getRefMapperConfig() {
		// Null leaves the refmap to the mixin config's own setting.
		return null;
	}

	@Override
	public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
		// Tested first, so a name holding both segments depends on Lootr alone.
		if (mixinClassName.contains(".lootr.")) {
			return FabricLoader.getInstance().isModLoaded("lootr");
		}
		// Any other mixin applies unless its name has a .travelersbackpack. segment while that mod
		// is absent.
		return !mixinClassName.contains(".travelersbackpack.") || FabricLoader.getInstance().isModLoaded("travelersbackpack");
	}

	@Override
	public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
	}

	@Override
	public List<String> getMixins() {
		// Null adds no mixins beyond those the config lists.
		return null;
	}

	@Override
	public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
	}

	@Override
	public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
	}
}

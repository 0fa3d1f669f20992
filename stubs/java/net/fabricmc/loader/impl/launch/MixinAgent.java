// Stand-in for Fabric Loader's class transformation (host, not rebuilt): a Java agent that hands each newly
// loaded game, Fabric or compat class to the real Mixin transformer, with the mod's mixin configs.
package net.fabricmc.loader.impl.launch;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import net.fabricmc.loader.impl.FabricLoaderImpl;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
	/** Packages whose classes may be mixin targets: the game, and the compat mods' packages. */
	private static final String[] TARGETS = {"net/minecraft/", "noobanidus/", "com/tiviacz/"};

	private MixinAgent() {
	}

	public static void premain(String args, Instrumentation instrumentation) throws Exception {
		MixinBootstrap.init();
		for (String config : FabricLoaderImpl.INSTANCE.getMixinConfigs()) {
			Mixins.addConfiguration(config);
		}
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		IMixinTransformer transformer = MixinServiceStandIn.createTransformer();
		MixinExtrasBootstrap.init();
		instrumentation.addTransformer(new ClassFileTransformer() {
			@Override
			public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
				if (name == null || redefined != null || !isTarget(name)) {
					return null;
				}
				try {
					byte[] out = transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
					return out == bytes ? null : out;
				} catch (Throwable t) {
					// A mixin that fails to apply is a failure of the start.
					System.err.println("[mixin] failed on " + name + ": " + t);
					t.printStackTrace();
					Runtime.getRuntime().halt(70);
					return null;
				}
			}
		});
	}

	private static boolean isTarget(String name) {
		for (String prefix : TARGETS) {
			if (name.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}
}

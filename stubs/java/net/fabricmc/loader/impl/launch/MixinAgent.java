// Stand-in for Fabric Loader's class transformation (host, not rebuilt): a Java agent that hands each newly
// loaded game, Fabric or compat class, and each inner class of a mixin, to the real Mixin transformer, with the mod's
// mixin configs.
package net.fabricmc.loader.impl.launch;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.io.IOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import net.fabricmc.loader.impl.FabricLoaderImpl;

import org.objectweb.asm.ClassReader;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
	/** Packages whose classes may be mixin targets: the game, and the compat mods' packages. */
	private static final String[] TARGETS = {"net/minecraft/", "noobanidus/", "com/tiviacz/"};
	private static final Set<String> SYNTHETIC = ConcurrentHashMap.newKeySet();
	/** The configs' mixin packages: their inner classes (a switch map, say) go to Mixin too, which makes them public. */
	private static final Set<String> MIXIN_PACKAGES = ConcurrentHashMap.newKeySet();

	private MixinAgent() {
	}

	public static void premain(String args, Instrumentation instrumentation) throws Exception {
		MixinBootstrap.init();
		for (String config : FabricLoaderImpl.INSTANCE.getMixinConfigs()) {
			Mixins.addConfiguration(config);
		}
		for (Config config : Mixins.getConfigs()) {
			MIXIN_PACKAGES.add(config.getConfig().getMixinPackage().replace('.', '/'));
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
					defineSyntheticClasses(transformer, instrumentation, out);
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

	/**
	 * A mixin's anonymous classes become synthetic classes of its target, which Mixin generates on request: each one the
	 * transformed class names is generated now and put on the class path in a small jar of its own.
	 */
	private static void defineSyntheticClasses(IMixinTransformer transformer, Instrumentation instrumentation, byte[] classBytes) throws IOException {
		ClassReader reader = new ClassReader(classBytes);
		char[] buffer = new char[reader.getMaxStringLength()];
		for (int i = 1; i < reader.getItemCount(); i++) {
			int offset = reader.getItem(i);
			if (offset <= 0 || classBytes[offset - 1] != 7) {
				continue;
			}
			String name = reader.readUTF8(offset, buffer);
			if (name == null || !name.contains("$Anonymous$") || !SYNTHETIC.add(name)) {
				continue;
			}
			byte[] generated = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), name.replace('/', '.'));
			Path jar = Files.createTempFile("mixin-synthetic", ".jar");
			jar.toFile().deleteOnExit();
			try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
				out.putNextEntry(new JarEntry(name + ".class"));
				out.write(generated);
			}
			instrumentation.appendToSystemClassLoaderSearch(new JarFile(jar.toFile()));
		}
	}

	private static boolean isTarget(String name) {
		for (String prefix : TARGETS) {
			if (name.startsWith(prefix)) {
				return true;
			}
		}
		for (String mixinPackage : MIXIN_PACKAGES) {
			if (name.startsWith(mixinPackage) && name.contains("$")) {
				return true;
			}
		}
		return false;
	}
}

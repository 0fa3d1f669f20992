/*
 * Boots the shared game and checks startup in two ways. First, a mod command must report the
 * loaded merchants with no warnings. Second, every mixin listed in merchants_spark.mixins.json
 * must be merged into each of its targets. For that check the JSON is read from the classpath, and
 * each entry of the "mixins" and "client" arrays is prefixed with the "package" value. ASM then
 * reads each mixin's @Mixin targets from its class bytes. Each target is loaded and searched by
 * reflection for traces of that mixin.
 */
package com.welratec.merchants_spark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1132;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

/** The start: the mod initialises with every mixin applied, the server ticks and answers the mod's commands. */
class StartTest {
	@Test
	void startAnswersTheConfigReport() {
		class_1132 game = GameBoot.game();
		game.tickN(5);
		// runCommand returns the report as separate lines; joining them lets each contains check
		// look at the whole report.
		String report = String.join("\n", game.runCommand("/merchants_spark syntax"));
		assertTrue(report.contains("Loaded 15 merchants."), report);
		assertTrue(report.contains("Warnings: 0."), report);
	}

	@Test
	void everyMixinOfTheMainConfigIsApplied() throws Exception {
		// game() is called only so the game has booted before any target class is loaded below.
		GameBoot.game();
		JsonObject config = read("merchants_spark.mixins.json");
		List<String> mixins = new ArrayList<>();
		// The config must hold both arrays and a "package" string, or the loop fails before any
		// assertion.
		for (String list : new String[] {"mixins", "client"}) {
			for (JsonElement name : config.getAsJsonArray(list)) {
				mixins.add(config.get("package").getAsString() + "." + name.getAsString());
			}
		}
		for (String mixin : mixins) {
			for (String target : targetsOf(mixin)) {
				// Class.forName loads the target, so a target that isn't on the classpath ends the
				// test with ClassNotFoundException, not with the assertion message.
				Class<?> targetClass = Class.forName(target);
				assertTrue(isMerged(targetClass, mixin), mixin + " is not applied to " + target);
			}
		}
	}

	private static boolean isMerged(Class<?> target, String mixin) {
		for (Class<?> iface : target.getInterfaces()) {
			if (iface.getName().equals(mixin)) {
				return true;
			}
		}
		for (Method method : target.getDeclaredMethods()) {
			MixinMerged merged = method.getAnnotation(MixinMerged.class);
			if (merged != null && merged.mixin().equals(mixin)) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject read(String resource) throws Exception {
		// A resource missing from the classpath gives a null stream here, and building the reader
		// then fails.
		try (InputStream in = StartTest.class.getClassLoader().getResourceAsStream(resource)) {
			return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** The @Mixin targets, read from the mixin's bytes (a mixin class may not be loaded directly). */
	private static List<String> targetsOf(String mixin) throws Exception {
		List<String> targets = new ArrayList<>();
		try (InputStream in = StartTest.class.getClassLoader().getResourceAsStream(mixin.replace('.', '/') + ".class")) {
			// SKIP_CODE skips method bodies, since only the class-level annotation is read.
			new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
				@Override
				public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
					// Returning null makes ASM skip every annotation except @Mixin.
					if (!descriptor.equals("Lorg/spongepowered/asm/mixin/Mixin;")) {
						return null;
					}
					return new AnnotationVisitor(Opcodes.ASM9) {
						@Override
						public AnnotationVisitor visitArray(String name) {
							return new AnnotationVisitor(Opcodes.ASM9) {
								@Override
								public void visit(String n, Object value) {
									// Class entries arrive as ASM Type values; string entries have
									// their slashes turned into dots, so "a/b/C" becomes "a.b.C"
									// for Class.forName.
									targets.add(value instanceof Type type ? type.getClassName() : ((String) value).replace('/', '.'));
								}
							};
						}
					};
				}
			}, ClassReader.SKIP_CODE);
		}
		// A mixin with no target fails here, so it can't pass just because its loop above has
		// nothing to check.
		assertEquals(false, targets.isEmpty(), mixin + " names no target");
		return targets;
	}
}

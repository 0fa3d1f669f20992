// Stand-in for Minecraft's EnvironmentAttributes (host, not rebuilt): the moon phase attribute a level answers.
package net.minecraft;

import java.util.function.Function;

public final class class_12206 {
	public static final Attribute<class_12131> field_64343 = new Attribute<>("minecraft:visual/moon_phase",
			world -> class_12131.ofDay(Math.floorDiv(world.method_8532(), 24000L)));

	private class_12206() {
	}

	// One attribute: an id and how a level computes its current value.
	public static final class Attribute<T> {
		private final String id;
		private final Function<class_1937, T> valueInWorld;

		Attribute(String id, Function<class_1937, T> valueInWorld) {
			this.id = id;
			this.valueInWorld = valueInWorld;
		}

		@Override
		public String toString() {
			return id;
		}
	}

	// The per-level view returned by World.method_75728().
	public static final class Lookup {
		private final class_1937 world;

		Lookup(class_1937 world) {
			this.world = world;
		}

		public <T> T method_75694(Attribute<T> attribute) {
			return attribute.valueInWorld.apply(world);
		}
	}
}

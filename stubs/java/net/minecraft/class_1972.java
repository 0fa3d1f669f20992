// Stand-in for Minecraft's BiomeKeys (host, not rebuilt): biome keys, with a built-in biome registry the flat levels draw from.
package net.minecraft;

public final class class_1972 {
	public static final class_5321<class_1959> field_9451 = key("plains");
	public static final class_5321<class_1959> field_34470 = key("meadow");
	public static final class_5321<class_1959> field_42720 = key("cherry_grove");
	public static final class_5321<class_1959> field_9461 = key("nether_wastes");
	public static final class_5321<class_1959> field_9411 = key("the_end");

	// The built-in biome values under those keys (the server's registry manager may expose this registry).
	public static final class_2378<class_1959> BUILTIN = new class_2378<>(class_7924.field_41236);

	static {
		BUILTIN.add(field_9451, new class_1959(0.8F, true, 0x3F76E4, 0x77AB2F, 0x91BD59));
		BUILTIN.add(field_34470, new class_1959(0.5F, true, 0x0E4ECF, 0x63A948, 0x83BB6D));
		BUILTIN.add(field_42720, new class_1959(0.5F, true, 0x5DB7EF, 0xB6DB61, 0xB6DB61));
		BUILTIN.add(field_9461, new class_1959(2.0F, false, 0x3F76E4, 0xBFB755, 0xBFB755));
		BUILTIN.add(field_9411, new class_1959(0.5F, false, 0x3F76E4, 0x77AB2F, 0x8EB971));
		// Further overworld biomes the mod names only by id (biome bottles, Shaper fills, the 12-biome Zendikar unlock).
		BUILTIN.add(key("forest"), new class_1959(0.7F, true, 0x3F76E4, 0x79C05A, 0x59AE30));
		BUILTIN.add(key("dark_forest"), new class_1959(0.7F, true, 0x3F76E4, 0x507A32, 0x59AE30));
		BUILTIN.add(key("taiga"), new class_1959(0.25F, true, 0x3F76E4, 0x86B783, 0x68A464));
		BUILTIN.add(key("snowy_plains"), new class_1959(0.0F, true, 0x3F76E4, 0x80B497, 0x60A17B));
		BUILTIN.add(key("swamp"), new class_1959(0.8F, true, 0x617B64, 0x6A7039, 0x6A7039));
		BUILTIN.add(key("jungle"), new class_1959(0.95F, true, 0x3F76E4, 0x59C93C, 0x30BB0B));
		BUILTIN.add(key("savanna"), new class_1959(2.0F, false, 0x3F76E4, 0xBFB755, 0xAEA42A));
		BUILTIN.add(key("desert"), new class_1959(2.0F, false, 0x3F76E4, 0xBFB755, 0xAEA42A));
		BUILTIN.add(key("badlands"), new class_1959(2.0F, false, 0x3F76E4, 0x90814D, 0x9E814D));
	}

	private class_1972() {
	}

	private static class_5321<class_1959> key(String path) {
		return class_5321.method_29179(class_7924.field_41236, class_2960.method_60656(path));
	}

	/**
	 * Minecraft's BiomeKeys holds only keys, with biome values in the server's data-driven
	 * registry; this lookup and these built-in values exist only in this stub.
	 */
	static class_6880<class_1959> entry(class_5321<class_1959> key) {
		return BUILTIN.method_46746(key).orElseThrow();
	}
}

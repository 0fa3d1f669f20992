// Stand-in for Minecraft's ArmorTrimMaterial (host, not rebuilt): a trim material's asset name and description, loaded from the data pack.
package net.minecraft;

public final class class_8054 {
	private final String assetName;
	private final class_2561 description;

	class_8054(String assetName, class_2561 description) {
		this.assetName = assetName;
		this.description = description;
	}

	String assetName() {
		return this.assetName;
	}

	class_2561 description() {
		return this.description;
	}
}

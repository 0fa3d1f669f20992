// Stand-in for Minecraft's SkinTextures (host, not rebuilt): the body texture and arm model of a skin.
package net.minecraft;

/**
 * This stub keeps body texture and model only; Minecraft's record also has cape and elytra
 * textures and a secure flag.
 */
public record class_8685(TextureAsset comp_1626, class_7920 comp_1629) {
	/** A texture asset: its id and where the texture lives. */
	public record TextureAsset(class_2960 id, class_2960 comp_3627) {
	}
}

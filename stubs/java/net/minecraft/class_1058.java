// Stand-in for Minecraft's Sprite (host, not rebuilt): a texture's region inside an atlas.
package net.minecraft;

public class class_1058 {
	private final class_2960 atlasId;
	private final class_2960 contentsId;
	private final float minU;
	private final float maxU;
	private final float minV;
	private final float maxV;

	public class_1058(class_2960 atlasId, class_2960 contentsId, float minU, float maxU, float minV, float maxV) {
		this.atlasId = atlasId;
		this.contentsId = contentsId;
		this.minU = minU;
		this.maxU = maxU;
		this.minV = minV;
		this.maxV = maxV;
	}

	public float method_4580(float frameU) {
		return this.minU + (this.maxU - this.minU) * frameU;
	}

	public float method_4570(float frameV) {
		return this.minV + (this.maxV - this.minV) * frameV;
	}

	public class_2960 method_45852() {
		return this.atlasId;
	}

	public class_2960 contentsId() {
		return this.contentsId;
	}
}

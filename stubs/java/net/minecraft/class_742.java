// Stand-in for Minecraft's AbstractClientPlayerEntity (host, not rebuilt): client-side player with skin and FOV, members this mod uses.
package net.minecraft;

public abstract class class_742 extends class_1657 {
	protected class_742(class_1937 world, com.mojang.authlib.GameProfile profile) {
		super(world, profile);
	}

	/** Takes the pose the server has for this player (as its move packets carry it), last tick's too for interpolation. */
	public void copyPoseFrom(class_1657 source) {
		this.method_5814(source.method_23317(), source.method_23318(), source.method_23321());
		this.method_63615(new class_243(source.field_6014, source.field_6036, source.field_5969), source.field_5982, source.field_6004);
		this.method_36456(source.method_36454());
		this.method_36457(source.method_36455());
		this.field_6283 = source.field_6283;
		this.field_6220 = source.field_6220;
		this.field_6241 = source.field_6241;
		this.field_6259 = source.field_6259;
		this.field_6012 = source.field_6012;
		this.method_5660(source.method_5715());
		this.method_5648(source.method_5767());
	}

	/** Skin of this player: the player-list entry's skin, else the default skin for the UUID. */
	public class_8685 method_52814() {
		class_634 handler = class_310.method_1551().method_1562();
		class_640 entry = handler == null ? null : handler.method_2871(this.method_5667());
		if (entry != null) {
			return entry.method_52810();
		}
		return class_1068.method_4648(this.method_5667());
	}

	/** FOV multiplier from flying and the movement-speed attribute relative to walking speed. */
	public float method_3118(boolean affectedByFovEffects, float fovEffectScale) {
		float multiplier = 1.0f;
		if (this.method_31549().field_7479) {
			multiplier *= 1.1f;
		}
		class_1324 speed = this.method_5996(class_5134.field_23719);
		if (speed != null) {
			float walk = this.method_31549().method_7253();
			if (walk != 0.0f) {
				multiplier *= ((float) speed.method_6194() / walk + 1.0f) / 2.0f;
			}
		}
		// This stub leaves out the zoom Minecraft applies while a bow is drawn or a spyglass is
		// used.
		if (!affectedByFovEffects) {
			return 1.0f;
		}
		return 1.0f + (multiplier - 1.0f) * fovEffectScale;
	}
}

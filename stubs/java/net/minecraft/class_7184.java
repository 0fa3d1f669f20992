// Stand-in for Minecraft's Animation definition (host, not rebuilt): keyframed channels per bone, with length and looping.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.joml.Vector3f;

public record class_7184(float lengthSeconds, boolean looping, Map<String, List<Track>> bones) {
	/** What a track moves. Rotation values are in degrees; position in model pixels; scale as factor offsets from 1. */
	public enum Channel {
		ROTATION,
		POSITION,
		SCALE
	}

	/** A keyframe: time in seconds and the value there; values between keyframes are linear. */
	public record Keyframe(float seconds, Vector3f value) {
	}

	public record Track(Channel channel, List<Keyframe> keyframes) {
	}

	public static Builder builder(float lengthSeconds) {
		return new Builder(lengthSeconds);
	}

	/** Builds an animation definition bone by bone. */
	public static final class Builder {
		private final float length;
		private boolean looping;
		private final Map<String, List<Track>> bones = new LinkedHashMap<>();

		private Builder(float length) {
			this.length = length;
		}

		public Builder looping() {
			this.looping = true;
			return this;
		}

		/**
		 * Keyframes here carry no interpolation mode, unlike Minecraft's, where each keyframe is
		 * linear or cubic.
		 */
		public Builder add(String bone, Channel channel, Keyframe... keyframes) {
			this.bones.computeIfAbsent(bone, b -> new ArrayList<>()).add(new Track(channel, List.of(keyframes)));
			return this;
		}

		public class_7184 build() {
			return new class_7184(this.length, this.looping, Map.copyOf(this.bones));
		}
	}
}

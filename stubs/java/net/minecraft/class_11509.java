// Stand-in for Minecraft's KeyframeAnimation (host, not rebuilt): an animation definition bound to a model's parts, applied by time.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.joml.Vector3f;

public class class_11509 {
	private final class_7184 definition;
	private final List<Bound> bound;

	private record Bound(class_630 part, class_7184.Track track) {
	}

	private class_11509(class_7184 definition, List<Bound> bound) {
		this.definition = definition;
		this.bound = bound;
	}

	/** Binds each animated bone to the part of that name under the root; a missing bone is an error. */
	public static class_11509 method_71987(class_630 root, class_7184 definition) {
		List<Bound> bound = new ArrayList<>();
		for (Map.Entry<String, List<class_7184.Track>> e : definition.bones().entrySet()) {
			class_630 part = root.find(e.getKey());
			if (part == null) {
				throw new IllegalArgumentException("Animated bone not in model: " + e.getKey());
			}
			for (class_7184.Track track : e.getValue()) {
				bound.add(new Bound(part, track));
			}
		}
		return new class_11509(definition, bound);
	}

	/** Adds the animation's values at the given time (ms) to the bound parts, scaled. */
	public void method_71984(long timeMs, float scale) {
		float seconds = timeMs / 1000.0f;
		float length = this.definition.lengthSeconds();
		if (this.definition.looping() && length > 0.0f) {
			seconds = seconds % length;
		} else {
			seconds = Math.min(seconds, length);
		}
		for (Bound b : this.bound) {
			Vector3f v = sample(b.track().keyframes(), seconds).mul(scale);
			class_630 p = b.part();
			switch (b.track().channel()) {
				case ROTATION -> {
					p.field_3654 += (float) Math.toRadians(v.x);
					p.field_3675 += (float) Math.toRadians(v.y);
					p.roll += (float) Math.toRadians(v.z);
				}
				case POSITION -> {
					p.pivotX += v.x;
					p.pivotY -= v.y;
					p.pivotZ += v.z;
				}
				case SCALE -> {
					p.scaleX += v.x;
					p.scaleY += v.y;
					p.scaleZ += v.z;
				}
			}
		}
	}

	private static Vector3f sample(List<class_7184.Keyframe> frames, float t) {
		if (frames.isEmpty()) {
			return new Vector3f();
		}
		class_7184.Keyframe prev = frames.getFirst();
		if (t <= prev.seconds()) {
			return new Vector3f(prev.value());
		}
		for (class_7184.Keyframe next : frames) {
			if (next.seconds() >= t) {
				float span = next.seconds() - prev.seconds();
				float f = span <= 0.0f ? 1.0f : (t - prev.seconds()) / span;
				// Interpolation is always linear here. The game also offers a cubic interpolation
				// a keyframe can choose.
				return new Vector3f(prev.value()).lerp(next.value(), f);
			}
			prev = next;
		}
		return new Vector3f(frames.getLast().value());
	}
}

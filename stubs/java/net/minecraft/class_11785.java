// Stand-in for Minecraft's OrderedSubmitNodeCollector (host, not rebuilt): records every model, block, text, item and custom-geometry submission.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.joml.Vector3f;
import org.joml.Vector4f;

public class class_11785 {
	/** One recorded submission: what kind, in which layer, at which order, with its details. */
	public record Submission(String kind, int order, String layer, Map<String, Object> details) {
	}

	protected final List<Submission> submissions;
	private final int order;

	protected class_11785(List<Submission> submissions, int order) {
		this.submissions = submissions;
		this.order = order;
	}

	public List<Submission> submissions() {
		return this.submissions;
	}

	protected void record(String kind, class_1921 layer, Map<String, Object> details) {
		// Nothing is drawn here: each call only appends a record to the shared list, unlike
		// Minecraft, which queues the submission to be rendered later in the frame.
		this.submissions.add(new Submission(kind, this.order, layer == null ? "" : layer.toString(), details));
	}

	/** A model drawn with the given state: the model's part angles are captured as submitted. */
	public <S> void method_73489(class_583<? super S> model, S state, class_4587 pose, class_1921 layer, int light, int overlay, int color, class_11683.class_11792 crumbling) {
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("model", model.getClass().getSimpleName());
		d.put("state", state);
		d.put("pose", new Vector3f(pose.method_23760().method_23761().getTranslation(new Vector3f())));
		d.put("light", light);
		d.put("overlay", overlay);
		d.put("color", color);
		// Part angles are copied at submission time, since the shared model may be posed again
		// before the records are read.
		d.put("parts", model.root().snapshot());
		record("model", layer, d);
	}

	public void method_73481(class_4587 pose, class_2680 blockState, int light, int overlay, int outlineColor) {
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("block", blockState);
		d.put("pose", new Vector3f(pose.method_23760().method_23761().getTranslation(new Vector3f())));
		d.put("light", light);
		d.put("overlay", overlay);
		d.put("outline", outlineColor);
		record("block", null, d);
	}

	public void method_73478(class_4587 pose, float x, float y, class_5481 text, boolean shadow, class_327.class_6415 layerType, int color, int backgroundColor, int light, int outlineColor) {
		Map<String, Object> d = new LinkedHashMap<>();
		// Only the plain string is kept, and outlineColor is not recorded.
		d.put("text", class_327.plainString(text));
		d.put("x", x);
		d.put("y", y);
		d.put("shadow", shadow);
		d.put("layerType", layerType);
		d.put("color", color);
		d.put("background", backgroundColor);
		d.put("light", light);
		record("text", null, d);
	}

	/** Custom geometry: the callback is run now against a vertex recorder. */
	public void method_73483(class_4587 pose, class_1921 layer, Custom custom) {
		// The callback runs at once against a recorder, not later when Minecraft renders the
		// queued batch; the copied pose entry keeps later pose changes out of the recorded
		// vertices.
		VertexRecorder recorder = new VertexRecorder();
		custom.render(pose.method_23760().copy(), recorder);
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("vertices", recorder.vertices);
		record("custom", layer, d);
	}

	public void recordItem(class_4587 pose, String item, int light, int overlay, int outlineColor) {
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("item", item);
		d.put("pose", new Vector3f(pose.method_23760().method_23761().getTranslation(new Vector3f())));
		d.put("matrix", new org.joml.Matrix4f(pose.method_23760().method_23761()));
		d.put("light", light);
		d.put("overlay", overlay);
		record("item", null, d);
	}

	public void recordLabel(class_4587 pose, class_243 at, class_2561 text, int light) {
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("text", text == null ? "" : text.getString());
		d.put("at", at);
		d.put("light", light);
		record("label", null, d);
	}

	/** Callback for custom geometry: gets the pose entry and a vertex consumer. */
	@FunctionalInterface
	public interface Custom {
		void render(class_4587.class_4665 pose, class_4588 vertexConsumer);
	}

	/** One vertex as written: position (after the pose), colour, uv, light, normal, line width. */
	public static final class Vertex {
		public Vector3f position;
		public int color = -1;
		public float u;
		public float v;
		public int overlay;
		public int light;
		public Vector3f normal;
		public float lineWidth;
	}

	/** Vertex consumer that keeps every vertex it is given. */
	public static final class VertexRecorder implements class_4588 {
		public final List<Vertex> vertices = new ArrayList<>();

		private Vertex current() {
			if (this.vertices.isEmpty()) {
				throw new IllegalStateException("Vertex attribute before vertex()");
			}
			return this.vertices.getLast();
		}

		@Override
		public class_4588 method_56824(class_4587.class_4665 pose, float x, float y, float z) {
			Vertex v = new Vertex();
			Vector4f p = pose.method_23761().transform(new Vector4f(x, y, z, 1.0f));
			v.position = new Vector3f(p.x, p.y, p.z);
			this.vertices.add(v);
			return this;
		}

		@Override
		public class_4588 method_1336(int red, int green, int blue, int alpha) {
			current().color = (alpha & 255) << 24 | (red & 255) << 16 | (green & 255) << 8 | blue & 255;
			return this;
		}

		@Override
		public class_4588 method_39415(int argb) {
			current().color = argb;
			return this;
		}

		@Override
		public class_4588 method_22913(float u, float v) {
			current().u = u;
			current().v = v;
			return this;
		}

		@Override
		public class_4588 method_22922(int overlay) {
			current().overlay = overlay;
			return this;
		}

		@Override
		public class_4588 method_60803(int light) {
			current().light = light;
			return this;
		}

		@Override
		public class_4588 method_60831(class_4587.class_4665 pose, float x, float y, float z) {
			current().normal = pose.method_23762().transform(new Vector3f(x, y, z)).normalize();
			return this;
		}

		@Override
		public class_4588 method_61959(class_4587.class_4665 pose, Vector3f normal) {
			return method_60831(pose, normal.x, normal.y, normal.z);
		}

		@Override
		public class_4588 method_75298(float lineWidth) {
			current().lineWidth = lineWidth;
			return this;
		}
	}
}

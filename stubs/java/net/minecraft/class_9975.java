// Stand-in for Minecraft's SkyRendering (host, not rebuilt): records the sky colour and moon draw it would make.
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public class class_9975 {
	private final class_11282 uniforms = new class_11282();
	private final List<Integer> skyColors = new ArrayList<>();
	private final List<GpuBufferSlice> moonDraws = new ArrayList<>();

	/** Draws the sky dome in the given ARGB colour. */
	public void method_62302(int skyColor) {
		// Only recorded here, for later reading; nothing is drawn.
		this.skyColors.add(skyColor);
	}

	/** Draws the moon at its phase with the given alpha. */
	public void method_62304(int moonPhase, float alpha, class_4587 matrices) {
		matrices.method_22903();
		Matrix4f modelView = new Matrix4f(matrices.method_23760().method_23761());
		GpuBufferSlice slice = this.uniforms.method_71106(modelView, new Vector4f(1.0f, 1.0f, 1.0f, alpha), new Vector3f(), new Matrix4f().translation(moonPhase % 4 / 4.0f, moonPhase / 4 / 2.0f, 0.0f));
		this.moonDraws.add(slice);
		matrices.method_22909();
	}

	public List<Integer> skyColors() {
		return this.skyColors;
	}

	public List<GpuBufferSlice> moonDraws() {
		return this.moonDraws;
	}
}

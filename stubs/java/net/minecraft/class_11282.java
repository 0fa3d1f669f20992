// Stand-in for Minecraft's dynamic uniform writer (host, not rebuilt): writes per-draw uniforms (transforms, colour) and returns their slice.
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.joml.Vector4f;
import org.joml.Vector4fc;

public class class_11282 {
	private final List<GpuBufferSlice> written = new ArrayList<>();

	public GpuBufferSlice method_71106(Matrix4fc modelView, Vector4fc colorModulator, Vector3fc modelOffset, Matrix4fc textureMatrix) {
		GpuBufferSlice slice = new GpuBufferSlice(List.of(new Matrix4f(modelView), new Vector4f(colorModulator), new Vector3f(modelOffset), new Matrix4f(textureMatrix)));
		this.written.add(slice);
		return slice;
	}

	public List<GpuBufferSlice> written() {
		return this.written;
	}
}

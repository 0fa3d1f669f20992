// Stand-in for Mojang's blaze3d RenderPipeline (host, not rebuilt): names the pipeline a GUI draw used.
package com.mojang.blaze3d.pipeline;

public final class RenderPipeline {
	private final String location;

	public RenderPipeline(String location) {
		this.location = location;
	}

	@Override
	public String toString() {
		return this.location;
	}
}

// Stand-in for Minecraft's FeatureRendererContext (host, not rebuilt): gives feature layers the renderer's model.
package net.minecraft;

public interface class_3883<S extends class_10017, M extends class_583<? super S>> {
	M method_4038();
}

// Stand-in for Minecraft's BlockEntityRenderState (host, not rebuilt): what a block entity renderer extracts each frame.
package net.minecraft;

public class class_11954 {
	public class_2338 field_62673 = class_2338.field_10980;
	public class_2680 field_62674;
	public int field_62676;
	public class_11683.class_11792 crumblingOverlay;

	/** Fills the base fields from the block entity: position, state, light. */
	public static void method_74399(class_2586 blockEntity, class_11954 state, class_11683.class_11792 crumbling) {
		state.field_62673 = blockEntity.method_11016();
		state.field_62674 = blockEntity.method_11010();
		state.field_62676 = lightAt(blockEntity);
		state.crumblingOverlay = crumbling;
	}

	private static int lightAt(class_2586 blockEntity) {
		// Packed full-bright block and sky light: the stand-in levels have no light engine.
		return 15 << 4 | 15 << 20;
	}
}

// Stand-in for Minecraft's BipedEntityRenderer (host, not rebuilt): the shared biped state extraction.
package net.minecraft;

public class class_909 {
	/**
	 * Unlike the game's method, this stub ignores tickProgress and itemModelResolver.
	 */
	public static void method_62461(class_1309 entity, class_10034 state, float tickProgress, class_10442 itemModelResolver) {
		state.field_53405 = 1.0f;
		state.field_53407 = entity.method_6048();
		state.field_53406 = 25.0f;
		state.field_55303 = entity.method_6068();
		state.mainHandStack = entity.method_6047().method_7972();
		state.offHandStack = entity.method_6079().method_7972();
		state.field_55304 = class_572.class_573.field_3409;
		state.field_55306 = class_572.class_573.field_3409;
		if (!state.mainHandStack.method_7960()) {
			if (state.field_55303 == class_1306.field_6183) {
				state.field_55304 = class_572.class_573.field_3410;
			} else {
				state.field_55306 = class_572.class_573.field_3410;
			}
		}
	}
}

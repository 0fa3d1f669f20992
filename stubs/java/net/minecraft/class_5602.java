// Stand-in for Minecraft's EntityModelLayers (host, not rebuilt): the player model layers this mod bakes.
package net.minecraft;

import java.util.Map;

public class class_5602 {
	public static final class_5601 field_27577 = new class_5601(class_2960.method_60656("player"), "main");
	public static final class_5601 field_27581 = new class_5601(class_2960.method_60656("player_slim"), "main");

	private static Map<class_5601, class_5607> definitions;

	/** Definition registered for a layer (as the model loader holds them), or null. */
	public static class_5607 definition(class_5601 layer) {
		if (definitions == null) {
			definitions = Map.of(field_27577, class_591.playerLayer(false), field_27581, class_591.playerLayer(true));
		}
		return definitions.get(layer);
	}
}

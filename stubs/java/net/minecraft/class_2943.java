// Stand-in for Minecraft's TrackedDataHandlerRegistry (host, not rebuilt): the handlers of the value kinds the mod tracks.
package net.minecraft;

public final class class_2943 {
	public static final class_2941<Float> field_13320 = class_2941.ofCopier(v -> v);
	public static final class_2941<class_1799> field_13322 = class_2941.ofCopier(class_1799::method_7972);
	public static final class_2941<Boolean> field_13323 = class_2941.ofCopier(v -> v);
	public static final class_2941<String> field_13326 = class_2941.ofCopier(v -> v);
	public static final class_2941<Integer> field_13327 = class_2941.ofCopier(v -> v);

	private class_2943() {
	}
}

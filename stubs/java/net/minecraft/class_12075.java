// Stand-in for Minecraft's CameraRenderState (host, not rebuilt): camera position and orientation extracted for a frame.
package net.minecraft;

import org.joml.Quaternionf;

public class class_12075 {
	public class_243 pos = class_243.field_1353;
	/** Camera orientation, as rotation applied to billboards. */
	public Quaternionf field_63081 = new Quaternionf();
}

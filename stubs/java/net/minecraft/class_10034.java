// Stand-in for Minecraft's BipedEntityRenderState (host, not rebuilt): biped pose plus arm poses and held items.
package net.minecraft;

public class class_10034 extends class_10042 {
	public float field_53405 = 1.0f;
	public float field_53406;
	public int field_53407;
	public class_1306 field_55303 = class_1306.field_6183;
	public class_572.class_573 field_55304 = class_572.class_573.field_3409;
	public class_572.class_573 field_55306 = class_572.class_573.field_3409;
	public class_1799 mainHandStack = class_1799.field_8037;
	public class_1799 offHandStack = class_1799.field_8037;
}

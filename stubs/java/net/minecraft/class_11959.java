// Stand-in for Minecraft's ChestBlockEntityRenderState (host, not rebuilt): chest render state with the chest half type.
package net.minecraft;

public class class_11959 extends class_11954 {
	public class_2745 field_62693 = class_2745.field_12569;
	public float lidOpenness;
}

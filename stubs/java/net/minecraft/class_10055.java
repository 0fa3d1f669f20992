// Stand-in for Minecraft's PlayerEntityRenderState (host, not rebuilt): player skin, name and model-part visibility.
package net.minecraft;

public class class_10055 extends class_10034 {
	public class_8685 field_53520 = class_1068.method_4648(new java.util.UUID(0L, 0L));
	public class_2561 field_53525;
	public int field_53528;
	public boolean field_53530 = true;
	public boolean field_53531 = true;
	public boolean field_53532;
	public boolean field_53542;
	public boolean field_53543 = true;
	public boolean field_53544 = true;
	public boolean field_53545 = true;
	public boolean field_53546 = true;
	/** Whether a parrot or similar rides on the shoulder. */
	public boolean field_62758;
}

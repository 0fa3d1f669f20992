// Stand-in for Minecraft's EntityRenderState (host, not rebuilt): what an entity renderer extracts from an entity each frame.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_10017 {
	public class_1299<?> field_58171;
	public double field_53325;
	public double field_53326;
	public double field_53327;
	public float field_53328;
	public float field_53329;
	public float field_53330;
	public float field_53331;
	public double field_53332;
	public boolean field_53333;
	public boolean field_53334;
	public boolean field_53335;
	/** Packed light at the entity. */
	public int field_61820;
	/** Outline colour (0 = none). */
	public int field_61821;
	public class_243 field_53336;
	public class_2561 field_53337;
	public class_243 field_53338;
	/** Whether the entity is drawn glowing with an outline. */
	public boolean field_60160;
	public float field_61822;
	/** Shadow pieces (blocks under the entity the shadow falls on). */
	public final List<class_2338> field_61823 = new ArrayList<>();
}

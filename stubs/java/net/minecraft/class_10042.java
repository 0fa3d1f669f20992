// Stand-in for Minecraft's LivingEntityRenderState (host, not rebuilt): living entity pose values for models.
package net.minecraft;

public class class_10042 extends class_10017 {
	public float bodyYaw;
	/** Head yaw relative to the body, degrees. */
	public float field_53447;
	/** Head pitch, degrees. */
	public float field_53448;
	public float field_53450;
	public float field_53451;
	public boolean baby;
	public float deathTime;
	public boolean hurt;
}

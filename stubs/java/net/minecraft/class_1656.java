// Stand-in for Minecraft's PlayerAbilities (host, not rebuilt): what a player may do in its game mode, and its walk speed.
package net.minecraft;

public class class_1656 {
	public boolean field_7480;
	public boolean field_7479;
	public boolean field_7477;
	private float walkSpeed = 0.1F;

	public float method_7253() {
		return this.walkSpeed;
	}
}

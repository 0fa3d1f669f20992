// Stand-in for Minecraft's LimbAnimator (host, not rebuilt): the walking-animation speed of a living entity.
package net.minecraft;

public class class_8080 {
	private float speed;
	private float position;

	public float method_48566() {
		return this.speed;
	}

	public void method_48567(float speed) {
		this.speed = speed;
	}

	public float method_48569() {
		return this.position;
	}
}

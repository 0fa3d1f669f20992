// Stand-in for Minecraft's Camera (host, not rebuilt): the camera position, at the local player's eyes.
package net.minecraft;

public class class_4184 {
	private class_243 pos = class_243.field_1353;

	public class_243 method_71156() {
		return this.pos;
	}

	public void setPos(class_243 pos) {
		this.pos = pos;
	}
}

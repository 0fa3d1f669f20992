// Stand-in for Minecraft's CloseHandledScreenC2SPacket (host, not rebuilt): the client closed the screen with this sync id.
package net.minecraft;

public class class_2815 implements class_2596<Object> {
	private final int syncId;

	public class_2815(int syncId) {
		this.syncId = syncId;
	}

	public int syncId() {
		return syncId;
	}
}

// Stand-in for Minecraft's EntityVelocityUpdateS2CPacket (host, not rebuilt): an entity's id and velocity, sent to the client.
package net.minecraft;

public class class_2743 implements class_2596<class_2602> {
	private final int entityId;
	private final class_243 velocity;

	public class_2743(class_1297 entity) {
		this.entityId = entity.method_5628();
		this.velocity = entity.method_18798();
	}

	public int entityId() {
		return entityId;
	}

	public class_243 velocity() {
		return velocity;
	}
}

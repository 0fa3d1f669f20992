// Stand-in for Minecraft's EntityAttachments (host, not rebuilt): attachment points of an entity, computed from its size.
package net.minecraft;

public class class_9066 {
	private final float width;
	private final float height;

	public class_9066(float width, float height) {
		this.width = width;
		this.height = height;
	}

	/** Point of the attachment relative to the entity's feet, turned by the yaw. */
	public class_243 method_55675(class_9064 type, int index, float yaw) {
		// This stub ignores index and yaw; Minecraft picks the indexed point and rotates it by the
		// yaw.
		double y = switch (type) {
			case field_47745 -> this.height + 0.5;
			case field_47744 -> this.height;
			case field_47746 -> this.height * 0.75;
			default -> 0.0;
		};
		return new class_243(0.0, y, 0.0);
	}
}

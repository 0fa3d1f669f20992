// Part of the Fabric API networking stand-in (not a host class): makes the byte buffers payloads are encoded into.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_5455;
import net.minecraft.class_9129;

final class PacketBuffers {
	private PacketBuffers() {
	}

	/** A fresh, empty buffer carrying the server's registries, for encoding. */
	static class_9129 create(class_5455 registries) {
		return new class_9129(registries);
	}

	/** A buffer over the bytes another buffer wrote, for decoding on the other side. */
	static class_9129 readBack(class_9129 written, class_5455 registries) {
		return new class_9129(written.readableByteArray(), registries);
	}
}

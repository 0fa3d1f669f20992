// Stand-in for Minecraft's RegistryByteBuf (host, not rebuilt): a packet buffer that also carries the registries (for item stacks etc.).
package net.minecraft;

public class class_9129 extends class_2540 {
	private final class_5455 registries;

	/** A buffer without registries (payloads that need none). */
	public class_9129() {
		this((class_5455) null);
	}

	public class_9129(class_5455 registries) {
		super();
		this.registries = registries;
	}

	/** A buffer to read the given bytes from. */
	public class_9129(byte[] bytes, class_5455 registries) {
		super(bytes);
		this.registries = registries;
	}
}

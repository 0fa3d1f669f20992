// Stand-in for Minecraft's BlockEntityUpdateS2CPacket (host, not rebuilt): tells the client which block entity changed.
package net.minecraft;

public class class_2622 implements class_2596<class_2602> {
	private final class_2338 pos;

	private class_2622(class_2338 pos) {
		this.pos = pos;
	}

	public static class_2622 method_38585(class_2586 blockEntity) {
		// Only the position is carried, whereas Minecraft's packet also sends the block entity's
		// type and data.
		return new class_2622(blockEntity.method_11016());
	}

	public class_2338 pos() {
		return pos;
	}
}

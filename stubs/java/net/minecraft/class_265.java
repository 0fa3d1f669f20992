// Stand-in for Minecraft's VoxelShape (host, not rebuilt): a shape kept as a list of boxes in block-local coordinates.
package net.minecraft;

import java.util.List;

public final class class_265 {
	private final List<class_238> boxes;

	class_265(List<class_238> boxes) {
		this.boxes = List.copyOf(boxes);
	}

	public boolean method_1110() {
		return boxes.isEmpty();
	}

	public List<class_238> boxes() {
		return boxes;
	}

	boolean isFullCube() {
		for (class_238 box : boxes) {
			if (box.field_1323 <= 0 && box.field_1322 <= 0 && box.field_1321 <= 0 && box.field_1320 >= 1 && box.field_1325 >= 1 && box.field_1324 >= 1) {
				return true;
			}
		}
		return false;
	}
}

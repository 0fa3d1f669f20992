// Stand-in for Minecraft's Direction (host, not rebuilt): the six block faces with their unit offsets.
package net.minecraft;

import java.util.Iterator;
import java.util.List;

/**
 * The six faces in Minecraft's order, each with its unit step; method_10153 gives the opposite
 * face.
 */
public enum class_2350 {
	field_11033(0, -1, 0),
	field_11036(0, 1, 0),
	field_11043(0, 0, -1),
	field_11035(0, 0, 1),
	field_11039(-1, 0, 0),
	field_11034(1, 0, 0);

	private final int stepX;
	private final int stepY;
	private final int stepZ;

	class_2350(int stepX, int stepY, int stepZ) {
		this.stepX = stepX;
		this.stepY = stepY;
		this.stepZ = stepZ;
	}

	int stepX() {
		return stepX;
	}

	int stepY() {
		return stepY;
	}

	int stepZ() {
		return stepZ;
	}

	public class_2350 method_10153() {
		return switch (this) {
			case field_11033 -> field_11036;
			case field_11036 -> field_11033;
			case field_11043 -> field_11035;
			case field_11035 -> field_11043;
			case field_11039 -> field_11034;
			case field_11034 -> field_11039;
		};
	}

	public enum class_2353 implements Iterable<class_2350> {
		field_11062(List.of(field_11043, field_11034, field_11035, field_11039)),
		field_11064(List.of(field_11036, field_11033));

		private final List<class_2350> members;

		class_2353(List<class_2350> members) {
			this.members = members;
		}

		@Override
		public Iterator<class_2350> iterator() {
			return members.iterator();
		}
	}
}

// Stand-in for Minecraft's BeamEmitter (host, not rebuilt): a block entity that shows coloured beam segments.
package net.minecraft;

import java.util.List;

public interface class_10633 {
	List<class_2581> method_10937();

	class class_2581 {
		private final int color;
		private int height;

		public class_2581(int color) {
			this.color = color;
			this.height = 1;
		}

		public void method_10942() {
			this.height++;
		}

		public int method_10943() {
			return height;
		}

		public int method_10944() {
			return color;
		}
	}
}

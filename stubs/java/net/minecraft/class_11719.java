// Stand-in for Minecraft's style sprite source (host, not rebuilt): where a text style takes its glyphs from (a font by id).
package net.minecraft;

public interface class_11719 {
	/** Glyphs from the font with this id. */
	final class class_11721 implements class_11719 {
		private final class_2960 id;

		public class_11721(class_2960 id) {
			this.id = id;
		}

		public class_2960 id() {
			return this.id;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof class_11721 f && f.id.equals(this.id);
		}

		@Override
		public int hashCode() {
			return this.id.hashCode();
		}

		@Override
		public String toString() {
			return "Font[" + this.id + "]";
		}
	}
}

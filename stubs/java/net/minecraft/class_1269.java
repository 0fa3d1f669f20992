// Stand-in for Minecraft's ActionResult (host, not rebuilt): outcome of a use/interaction (success, consume, pass, fail).
package net.minecraft;

public interface class_1269 {
	class_9860 field_5812 = new class_9860(true);
	class_9860 field_52422 = new class_9860(false);
	class_9860 field_21466 = new class_9860(false);
	class_9857 field_5814 = new class_9857();
	class_9859 field_5811 = new class_9859();
	class_9862 field_52423 = new class_9862();

	/** Whether the action went through (a success). */
	default boolean method_23665() {
		return false;
	}

	/** Whether the hand should swing on this client/server side. */
	default boolean method_63604() {
		return false;
	}

	/** A success; swingSource tells whether the hand swings. */
	final class class_9860 implements class_1269 {
		private final boolean swing;

		class_9860(boolean swing) {
			this.swing = swing;
		}

		@Override
		public boolean method_23665() {
			return true;
		}

		@Override
		public boolean method_63604() {
			return this.swing;
		}
	}

	/** The action failed. */
	final class class_9857 implements class_1269 {
		class_9857() {
		}
	}

	/** The action did nothing; others may handle it. */
	final class class_9859 implements class_1269 {
		class_9859() {
		}
	}

	/** Nothing happened with the item; the block's own action runs. */
	final class class_9862 implements class_1269 {
		class_9862() {
		}
	}
}

// Stand-in for Minecraft's Property (host, not rebuilt): one int a menu keeps in sync with its screen.
package net.minecraft;

public abstract class class_3915 {
	private int lastSynced;

	public abstract int method_17407();

	public abstract void method_17404(int value);

	public static class_3915 method_17403() {
		return new class_3915() {
			private int value;

			@Override
			public int method_17407() {
				return this.value;
			}

			@Override
			public void method_17404(int value) {
				this.value = value;
			}
		};
	}

	public static class_3915 method_17406(class_3913 delegate, int index) {
		return new class_3915() {
			@Override
			public int method_17407() {
				return delegate.method_17390(index);
			}

			@Override
			public void method_17404(int value) {
				delegate.method_17391(index, value);
			}
		};
	}

	// True once after each change of the value.
	public boolean method_17408() {
		int value = this.method_17407();
		boolean changed = value != this.lastSynced;
		this.lastSynced = value;
		return changed;
	}
}

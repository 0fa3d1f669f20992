// Stand-in for Minecraft's MovingSoundInstance (host, not rebuilt): a sound that updates itself each tick until done.
package net.minecraft;

public abstract class class_1101 implements class_1113 {
	protected final class_3414 sound;
	protected final class_3419 category;
	protected final class_5819 random;
	protected float field_5442 = 1.0f;
	protected float field_5441 = 1.0f;
	protected double field_5439;
	protected double field_5450;
	protected double field_5449;
	protected boolean field_5446;
	protected int field_5451;
	protected class_1113.class_1114 field_5440 = class_1113.class_1114.field_5476;
	protected boolean field_18936;
	private boolean done;

	protected class_1101(class_3414 sound, class_3419 category, class_5819 random) {
		this.sound = sound;
		this.category = category;
		this.random = random;
	}

	/** Called every tick while playing. */
	public abstract void method_16896();

	public boolean method_4793() {
		return this.done;
	}

	protected final void method_24876() {
		this.done = true;
		this.field_5446 = false;
	}

	public class_3414 sound() {
		return this.sound;
	}

	public float volume() {
		return this.field_5442;
	}

	public float pitch() {
		return this.field_5441;
	}

	public double x() {
		return this.field_5439;
	}

	public double y() {
		return this.field_5450;
	}

	public double z() {
		return this.field_5449;
	}

	public boolean repeats() {
		return this.field_5446;
	}
}

// Stand-in for Minecraft's StatusEffectInstance (host, not rebuilt): an effect with duration and amplifier that counts down each tick.
package net.minecraft;

public class class_1293 implements Comparable<class_1293> {
	public static final int INFINITE = -1;

	private final class_6880<class_1291> type;
	private int duration;
	private int amplifier;
	private boolean ambient;
	private boolean showParticles;
	private boolean showIcon;

	public class_1293(class_6880<class_1291> type) {
		this(type, 0, 0);
	}

	public class_1293(class_6880<class_1291> type, int duration) {
		this(type, duration, 0);
	}

	public class_1293(class_6880<class_1291> type, int duration, int amplifier) {
		this(type, duration, amplifier, false, true);
	}

	public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles) {
		this(type, duration, amplifier, ambient, showParticles, showParticles);
	}

	public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles, boolean showIcon) {
		this.type = type;
		this.duration = duration;
		this.amplifier = Math.max(0, Math.min(255, amplifier));
		this.ambient = ambient;
		this.showParticles = showParticles;
		this.showIcon = showIcon;
	}

	public class_1293(class_1293 other) {
		this(other.type, other.duration, other.amplifier, other.ambient, other.showParticles, other.showIcon);
	}

	public class_6880<class_1291> method_5579() {
		return this.type;
	}

	public int method_5584() {
		return this.duration;
	}

	public int method_5578() {
		return this.amplifier;
	}

	public boolean method_5591() {
		return this.ambient;
	}

	public boolean method_5581() {
		return this.showParticles;
	}

	public boolean method_48559() {
		return this.duration == INFINITE;
	}

	public boolean method_48557(int ticks) {
		return !this.method_48559() && this.duration < ticks;
	}

	public boolean method_55654(class_6880<class_1291> effect) {
		return this.type.equals(effect);
	}

	/** Takes over a stronger or longer instance of the same effect; true when this changed. */
	public boolean method_5590(class_1293 other) {
		// Unlike Minecraft, a stronger but shorter effect simply replaces this one, with no
		// weaker, longer effect kept to resume afterwards; the three display flags are copied
		// whenever any of them differs.
		boolean changed = false;
		if (other.amplifier > this.amplifier) {
			this.amplifier = other.amplifier;
			this.duration = other.duration;
			changed = true;
		} else if (other.amplifier == this.amplifier && this.isShorterThan(other)) {
			this.duration = other.duration;
			changed = true;
		}
		if (other.ambient != this.ambient || other.showParticles != this.showParticles || other.showIcon != this.showIcon) {
			this.ambient = other.ambient;
			this.showParticles = other.showParticles;
			this.showIcon = other.showIcon;
			changed = true;
		}
		return changed;
	}

	private boolean isShorterThan(class_1293 other) {
		return !this.method_48559() && (this.duration < other.duration || other.method_48559());
	}

	/** One tick: runs the effect's action when due and counts down; false once it has run out. */
	public boolean tickForStandIn(class_3218 world, class_1309 entity) {
		if (this.duration == 0) {
			return false;
		}
		if (this.type.comp_349().method_5552(this.duration, this.amplifier)) {
			if (!this.type.comp_349().method_5572(world, entity, this.amplifier)) {
				return false;
			}
		}
		if (!this.method_48559()) {
			this.duration--;
		}
		return this.duration != 0;
	}

	public String method_5586() {
		return this.type.method_55840();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_1293 other && other.duration == this.duration && other.amplifier == this.amplifier
			&& other.ambient == this.ambient && other.type.equals(this.type);
	}

	@Override
	public int hashCode() {
		return 31 * (31 * this.type.hashCode() + this.duration) + this.amplifier;
	}

	@Override
	public int compareTo(class_1293 other) {
		// This sorts by amplifier alone, strongest first, while Minecraft sorts by ambience,
		// duration and effect colour instead.
		return Integer.compare(other.amplifier, this.amplifier);
	}

	@Override
	public String toString() {
		// Minecraft's text leaves out the multiplier at amplifier 0.
		return this.method_5586() + " x " + (this.amplifier + 1) + ", Duration: " + this.duration;
	}
}

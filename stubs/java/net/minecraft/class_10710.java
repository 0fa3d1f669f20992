// Stand-in for Minecraft's InstrumentComponent (host, not rebuilt): the instrument a goat horn plays.
package net.minecraft;

public final class class_10710 {
	private final class_6880<class_7444> instrument;

	public class_10710(class_6880<class_7444> instrument) {
		this.instrument = instrument;
	}

	class_6880<class_7444> instrument() {
		return this.instrument;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_10710 other && other.instrument.equals(this.instrument);
	}

	@Override
	public int hashCode() {
		return this.instrument.hashCode();
	}
}

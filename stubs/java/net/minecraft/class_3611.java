// Stand-in for Minecraft's Fluid (host, not rebuilt): a fluid kind with its still and flowing states.
package net.minecraft;

public class class_3611 {
	private final String name;
	private final String tagGroup;
	private final boolean still;
	private final class_3610 defaultState;

	class_3611(String name, String tagGroup, boolean still) {
		this.name = name;
		this.tagGroup = tagGroup;
		this.still = still;
		this.defaultState = new class_3610(this);
	}

	public class_3610 method_15785() {
		return defaultState;
	}

	boolean isStill() {
		return still;
	}

	String tagGroup() {
		return tagGroup;
	}

	@Override
	public String toString() {
		return "Fluid{" + name + "}";
	}
}

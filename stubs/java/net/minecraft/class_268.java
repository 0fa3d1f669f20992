// Stand-in for Minecraft's Team (host, not rebuilt): a named scoreboard team; entities compare teams by identity.
package net.minecraft;

public class class_268 {
	private final String name;

	public class_268(String name) {
		this.name = name;
	}

	public String name() {
		return name;
	}
}

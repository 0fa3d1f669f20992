// Stand-in for Minecraft's MoonPhase (host, not rebuilt): the eight moon phases, full moon first.
package net.minecraft;

public enum class_12131 {
	field_63425("full_moon"),
	field_63426("waning_gibbous"),
	field_63427("third_quarter"),
	field_63428("waning_crescent"),
	field_63429("new_moon"),
	field_63430("waxing_crescent"),
	field_63431("first_quarter"),
	field_63432("waxing_gibbous");

	private final String id;

	class_12131(String id) {
		this.id = id;
	}

	public String method_15434() {
		return id;
	}

	// The phase of a given day count (one phase per day, cycle of eight).
	static class_12131 ofDay(long day) {
		return values()[(int) Math.floorMod(day, 8L)];
	}
}

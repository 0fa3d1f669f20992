// Stand-in for Minecraft's VillagerData (host, not rebuilt): a villager's type, profession and level.
package net.minecraft;

public final class class_3850 {
	private final class_6880<class_3854> type;
	private final class_6880<class_3852> profession;
	private final int level;

	public class_3850(class_6880<class_3854> type, class_6880<class_3852> profession, int level) {
		this.type = type;
		this.profession = profession;
		this.level = level;
	}

	class_6880<class_3854> type() {
		return this.type;
	}

	class_6880<class_3852> profession() {
		return this.profession;
	}

	int level() {
		return this.level;
	}
}

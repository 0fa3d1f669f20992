// Stand-in for Minecraft's ZombieVillagerEntity (host, not rebuilt): a zombie villager with its villager data.
package net.minecraft;

public class class_1641 extends class_1642 {
	public class_1641(class_1299<? extends class_1641> type, class_1937 world) {
		super(type, world);
	}

	private class_3850 villagerData;

	public void method_7195(class_3850 data) {
		this.villagerData = data;
	}
}

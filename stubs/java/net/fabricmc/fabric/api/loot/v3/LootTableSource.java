// Stand-in for Fabric API's LootTableSource (host library, not rebuilt): where a loot table came from.
package net.fabricmc.fabric.api.loot.v3;

public enum LootTableSource {
	VANILLA,
	MOD,
	DATA_PACK,
	REPLACED;
}

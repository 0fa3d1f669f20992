// Stand-in for Minecraft's LightningEntity (host, not rebuilt): a bolt that strikes living entities near it once and then fades.
package net.minecraft;

/**
 * Unlike the game's bolt, this one lights no blocks and strikes only living entities, once.
 */
public class class_1538 extends class_1297 {
	private int ambientTick = 2;
	private boolean cosmetic;
	private boolean struck;

	public class_1538(class_1299<? extends class_1538> type, class_1937 world) {
		super(type, world);
	}

	@Override
	public void method_5773() {
		this.baseTick();
		if (!this.struck && !this.cosmetic && this.method_73183() instanceof class_3218 world) {
			this.struck = true;
			class_238 box = new class_238(this.method_23317() - 3.0, this.method_23318() - 3.0, this.method_23321() - 3.0,
				this.method_23317() + 3.0, this.method_23318() + 9.0, this.method_23321() + 3.0);
			for (class_1309 living : world.method_8390(class_1309.class, box, class_1297::method_5805)) {
				living.method_20803(Math.max(living.method_20802(), 160));
				living.method_64397(world, world.method_48963().method_48830(), 5.0F);
			}
		}
		if (--this.ambientTick < 0) {
			this.method_31472();
		}
	}
}

// Stand-in for Minecraft's CreeperEntity (host, not rebuilt): a creeper with a fuse.
package net.minecraft;

/**
 * There is no charged state: the blast is always power 3 after a 30-tick fuse.
 */
public class class_1548 extends class_1588 {
	public class_1548(class_1299<? extends class_1548> type, class_1937 world) {
		super(type, world);
	}

	private int fuseSpeed = -1;
	private boolean ignited;
	private int fuseTime;

	public void method_7004() {
		this.ignited = true;
	}

	public void method_7005(int fuseSpeed) {
		this.fuseSpeed = fuseSpeed;
	}

	public int method_7007() {
		return this.ignited ? 1 : this.fuseSpeed;
	}

	@Override
	public void method_5773() {
		super.method_5773();
		if (this.method_5805()) {
			this.fuseTime = Math.max(0, this.fuseTime + this.method_7007());
			if (this.fuseTime >= 30 && this.method_73183() instanceof class_3218 world) {
				world.method_8537(this, this.method_23317(), this.method_23318(), this.method_23321(), 3.0F, false, class_1937.class_7867.field_40889);
				this.method_31472();
			}
		}
	}
}

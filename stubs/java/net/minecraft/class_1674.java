// Stand-in for Minecraft's FireballEntity (host, not rebuilt): a large fireball that explodes where it hits.
package net.minecraft;

public class class_1674 extends class_1676 {
	private final int explosionPower;

	public class_1674(class_1299<? extends class_1674> type, class_1937 world) {
		super(type, world);
		this.explosionPower = 1;
	}

	public class_1674(class_1937 world, class_1309 owner, class_243 velocity, int explosionPower) {
		super(class_1299.FIREBALL_FOR_STAND_IN, world);
		this.method_7432(owner);
		this.method_5814(owner.method_23317(), owner.method_23320(), owner.method_23321());
		this.method_18799(velocity.method_1029().method_1021(0.1));
		this.explosionPower = explosionPower;
	}

	@Override
	protected void method_7454(class_3966 hitResult) {
		if (this.method_73183() instanceof class_3218 world) {
			hitResult.method_17782().method_64397(world, this.method_48923().method_48819(this, this.method_24921()), 6.0F);
		}
	}

	@Override
	protected void method_7488(class_239 hitResult) {
		super.method_7488(hitResult);
		if (this.method_73183() instanceof class_3218 world) {
			// Fire is always on here, unlike Minecraft's fireball, which sets fire only under the
			// mobGriefing game rule.
			world.method_8537(this, this.method_23317(), this.method_23318(), this.method_23321(), this.explosionPower, true, class_1937.class_7867.field_40889);
			this.method_31472();
		}
	}

	@Override
	public void method_5773() {
		this.baseTick();
		this.flyForStandIn(0.0, 1.0);
		class_243 v = this.method_18798();
		this.method_18799(v.method_1021(1.05).method_1031(0, 0, 0));
		if (this.field_6012 > 200) {
			this.method_31472();
		}
	}
}

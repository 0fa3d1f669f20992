// Stand-in for Minecraft's DoorBlock (host, not rebuilt): a door whose open property can be set.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import org.jetbrains.annotations.Nullable;

public class class_2323 extends class_2248 {
	public static final class_2746 field_10945 = class_2741.field_12537;

	public class_2323(class_4970.class_2251 settings) {
		super(settings);
	}

	@Override
	protected MapCodec<? extends class_2323> method_53969() {
		return method_54094(class_2323::new);
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(class_2383.field_11177, field_10945);
	}

	public void method_10033(@Nullable class_1297 entity, class_1937 world, class_2680 state, class_2338 pos, boolean open) {
		if (state.method_27852(this) && state.method_11654(field_10945) != open) {
			world.method_8652(pos, state.method_11657(field_10945, open), 10);
			world.method_33596(entity, class_5712.field_28733, pos);
		}
	}
}

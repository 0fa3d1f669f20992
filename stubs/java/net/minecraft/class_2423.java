// Stand-in for Minecraft's NetherPortalBlock (host, not rebuilt): the portal block; its random tick is where piglins may appear.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2423 extends class_2248 {
	public class_2423(class_4970.class_2251 settings) {
		super(settings);
	}

	@Override
	protected MapCodec<? extends class_2423> method_53969() {
		return method_54094(class_2423::new);
	}

	@Override
	protected void method_9514(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
	}
}

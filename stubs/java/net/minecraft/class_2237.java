// Stand-in for Minecraft's BlockWithEntity (host, not rebuilt): a block that owns a block entity and may give it a ticker.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import org.jetbrains.annotations.Nullable;

public abstract class class_2237 extends class_2248 {
	protected class_2237(class_4970.class_2251 settings) {
		super(settings);
	}

	@Override
	protected abstract MapCodec<? extends class_2237> method_53969();

	@Nullable
	public abstract class_2586 method_10123(class_2338 pos, class_2680 state);

	@Nullable
	public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
		return null;
	}

	@SuppressWarnings("unchecked")
	@Nullable
	protected static <E extends class_2586, A extends class_2586> class_5558<A> method_31618(class_2591<A> given, class_2591<E> expected,
			class_5558<? super E> ticker) {
		return expected == given ? (class_5558<A>) ticker : null;
	}
}

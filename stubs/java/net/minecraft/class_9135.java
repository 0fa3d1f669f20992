// Stand-in for Minecraft's PacketCodecs (host, not rebuilt): packet codecs of plain values and lists.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_9135 {
	public static final class_9139<class_2540, Boolean> field_48547 = class_9139.method_56437((buf, v) -> buf.method_52964(v), class_2540::readBoolean);
	public static final class_9139<class_2540, Integer> field_48550 = class_9139.method_56437((buf, v) -> buf.method_10804(v), class_2540::method_10816);
	public static final class_9139<class_2540, Integer> field_49675 = class_9139.method_56437((buf, v) -> buf.method_53002(v), class_2540::readInt);
	public static final class_9139<class_2540, String> field_48554 = class_9139.method_56437((buf, v) -> buf.method_10814(v), class_2540::method_19772);

	private class_9135() {
	}

	/** Codec of a list: its size as a var int, then each element. */
	public static <B extends class_2540, V> class_9139.class_9140<B, V, List<V>> method_56363() {
		return element -> new class_9139<>() {
			@Override
			public List<V> decode(B buf) {
				int size = buf.method_10816();
				List<V> list = new ArrayList<>(Math.min(size, 65536));
				for (int i = 0; i < size; i++) list.add(element.decode(buf));
				return list;
			}

			@Override
			public void encode(B buf, List<V> list) {
				buf.method_10804(list.size());
				for (V v : list) element.encode(buf, v);
			}
		};
	}
}

// Stand-in for Minecraft's PacketCodec (host, not rebuilt): writes a value to a packet buffer and reads it back.
package net.minecraft;

import com.mojang.datafixers.util.Function8;
import com.mojang.datafixers.util.Function9;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Unlike the game's interface, this stub offers tuple forms only for one, two, eight and nine
 * fields, and no mapping helpers such as xmap.
 */
public interface class_9139<B, V> extends class_9141<B, V>, class_9142<B, V> {
	/** Writes nothing and always reads the given value. */
	static <B, V> class_9139<B, V> method_56431(V value) {
		return new class_9139<>() {
			@Override
			public V decode(B buf) {
				return value;
			}

			@Override
			public void encode(B buf, V v) {
				if (!v.equals(value)) throw new IllegalStateException("Can't encode '" + v + "', expected '" + value + "'");
			}
		};
	}

	/** From an encoder taking (value, buffer) and a decoder. */
	static <B, V> class_9139<B, V> method_56438(class_9143<B, V> encoder, class_9141<B, V> decoder) {
		return new class_9139<>() {
			@Override
			public V decode(B buf) {
				return decoder.decode(buf);
			}

			@Override
			public void encode(B buf, V value) {
				encoder.encode(value, buf);
			}
		};
	}

	/** From an encoder taking (buffer, value) and a decoder. */
	static <B, V> class_9139<B, V> method_56437(class_9142<B, V> encoder, class_9141<B, V> decoder) {
		return new class_9139<>() {
			@Override
			public V decode(B buf) {
				return decoder.decode(buf);
			}

			@Override
			public void encode(B buf, V value) {
				encoder.encode(buf, value);
			}
		};
	}

	default <O> class_9139<B, O> method_56433(class_9140<B, V, O> function) {
		return function.apply(this);
	}

	/** Turns a codec of one value into a codec of something made of it (e.g. a list). */
	@FunctionalInterface
	interface class_9140<B, S, T> {
		class_9139<B, T> apply(class_9139<B, S> codec);
	}

	static <B, C, T1> class_9139<B, C> method_56434(class_9139<? super B, T1> codec1, Function<C, T1> from1,
			Function<T1, C> to) {
		return new class_9139<>() {
			@Override
			public C decode(B buf) {
				T1 v1 = codec1.decode(buf);
				return to.apply(v1);
			}

			@Override
			public void encode(B buf, C value) {
				codec1.encode(buf, from1.apply(value));
			}
		};
	}

	static <B, C, T1, T2> class_9139<B, C> method_56435(class_9139<? super B, T1> codec1, Function<C, T1> from1,
			class_9139<? super B, T2> codec2, Function<C, T2> from2,
			BiFunction<T1, T2, C> to) {
		return new class_9139<>() {
			@Override
			public C decode(B buf) {
				T1 v1 = codec1.decode(buf);
				T2 v2 = codec2.decode(buf);
				return to.apply(v1, v2);
			}

			@Override
			public void encode(B buf, C value) {
				codec1.encode(buf, from1.apply(value));
				codec2.encode(buf, from2.apply(value));
			}
		};
	}

	static <B, C, T1, T2, T3, T4, T5, T6, T7, T8> class_9139<B, C> method_65036(class_9139<? super B, T1> codec1, Function<C, T1> from1,
			class_9139<? super B, T2> codec2, Function<C, T2> from2,
			class_9139<? super B, T3> codec3, Function<C, T3> from3,
			class_9139<? super B, T4> codec4, Function<C, T4> from4,
			class_9139<? super B, T5> codec5, Function<C, T5> from5,
			class_9139<? super B, T6> codec6, Function<C, T6> from6,
			class_9139<? super B, T7> codec7, Function<C, T7> from7,
			class_9139<? super B, T8> codec8, Function<C, T8> from8,
			Function8<T1, T2, T3, T4, T5, T6, T7, T8, C> to) {
		return new class_9139<>() {
			@Override
			public C decode(B buf) {
				T1 v1 = codec1.decode(buf);
				T2 v2 = codec2.decode(buf);
				T3 v3 = codec3.decode(buf);
				T4 v4 = codec4.decode(buf);
				T5 v5 = codec5.decode(buf);
				T6 v6 = codec6.decode(buf);
				T7 v7 = codec7.decode(buf);
				T8 v8 = codec8.decode(buf);
				return to.apply(v1, v2, v3, v4, v5, v6, v7, v8);
			}

			@Override
			public void encode(B buf, C value) {
				codec1.encode(buf, from1.apply(value));
				codec2.encode(buf, from2.apply(value));
				codec3.encode(buf, from3.apply(value));
				codec4.encode(buf, from4.apply(value));
				codec5.encode(buf, from5.apply(value));
				codec6.encode(buf, from6.apply(value));
				codec7.encode(buf, from7.apply(value));
				codec8.encode(buf, from8.apply(value));
			}
		};
	}

	static <B, C, T1, T2, T3, T4, T5, T6, T7, T8, T9> class_9139<B, C> method_67079(class_9139<? super B, T1> codec1, Function<C, T1> from1,
			class_9139<? super B, T2> codec2, Function<C, T2> from2,
			class_9139<? super B, T3> codec3, Function<C, T3> from3,
			class_9139<? super B, T4> codec4, Function<C, T4> from4,
			class_9139<? super B, T5> codec5, Function<C, T5> from5,
			class_9139<? super B, T6> codec6, Function<C, T6> from6,
			class_9139<? super B, T7> codec7, Function<C, T7> from7,
			class_9139<? super B, T8> codec8, Function<C, T8> from8,
			class_9139<? super B, T9> codec9, Function<C, T9> from9,
			Function9<T1, T2, T3, T4, T5, T6, T7, T8, T9, C> to) {
		return new class_9139<>() {
			@Override
			public C decode(B buf) {
				T1 v1 = codec1.decode(buf);
				T2 v2 = codec2.decode(buf);
				T3 v3 = codec3.decode(buf);
				T4 v4 = codec4.decode(buf);
				T5 v5 = codec5.decode(buf);
				T6 v6 = codec6.decode(buf);
				T7 v7 = codec7.decode(buf);
				T8 v8 = codec8.decode(buf);
				T9 v9 = codec9.decode(buf);
				return to.apply(v1, v2, v3, v4, v5, v6, v7, v8, v9);
			}

			@Override
			public void encode(B buf, C value) {
				codec1.encode(buf, from1.apply(value));
				codec2.encode(buf, from2.apply(value));
				codec3.encode(buf, from3.apply(value));
				codec4.encode(buf, from4.apply(value));
				codec5.encode(buf, from5.apply(value));
				codec6.encode(buf, from6.apply(value));
				codec7.encode(buf, from7.apply(value));
				codec8.encode(buf, from8.apply(value));
				codec9.encode(buf, from9.apply(value));
			}
		};
	}
}

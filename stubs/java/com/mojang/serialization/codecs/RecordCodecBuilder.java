// Stand-in for Mojang's DataFixerUpper RecordCodecBuilder (host library, not rebuilt): record codecs built from named fields and getters, encoding into and decoding from maps through DynamicOps.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** One field of a record (map codec + getter), or a finished record when the getter is the identity. */
public final class RecordCodecBuilder<O, F> {
	private final Function<O, F> getter;
	private final MapCodec<F> codec;

	private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
		this.getter = getter;
		this.codec = codec;
	}

	public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
		return new RecordCodecBuilder<>(getter, codec);
	}

	public static <O> Instance<O> instance() {
		return new Instance<>();
	}

	public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
		return mapCodec(builder).codec();
	}

	public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
		RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
		return record.codec;
	}

	public static <O, F> RecordCodecBuilder<O, F> point(F value) {
		return new RecordCodecBuilder<>(o -> value, MapCodec.unit(value));
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	static <O, R> RecordCodecBuilder<O, R> combine(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], R> constructor) {
		MapCodec<R> codec = new MapCodec<R>() {
			@Override
			public <T> DataResult<Void> encodeFields(R value, DynamicOps<T> ops, Map<String, T> out) {
				// Encoding stops at the first field that fails and returns only that field's
				// error. DataFixerUpper keeps encoding the remaining fields into its record
				// builder and collects their errors as well.
				for (RecordCodecBuilder field : fields) {
					DataResult<Void> result = field.codec.encodeFields(field.getter.apply(value), ops, out);
					if (result.isError()) return result;
				}
				return DataResult.success(null);
			}

			@Override
			public <T> DataResult<R> decodeFields(DynamicOps<T> ops, Map<String, T> in) {
				Object[] values = new Object[fields.size()];
				List<String> errors = new ArrayList<>();
				for (int i = 0; i < values.length; i++) {
					DataResult<?> result = fields.get(i).codec.decodeFields(ops, in);
					if (result.isError()) errors.add(result.error().get().message());
					else values[i] = result.getOrThrow();
				}
				if (!errors.isEmpty()) return DataResult.error(() -> String.join("; ", errors));
				// If the constructor throws a RuntimeException, it becomes an error result here.
				// In DataFixerUpper the constructor function is applied without a catch, so the
				// exception leaves decode.
				try {
					return DataResult.success(constructor.apply(values));
				} catch (RuntimeException e) {
					return DataResult.error(() -> "Failed to build record: " + e);
				}
			}
		};
		return new RecordCodecBuilder<>((Function<O, R>) (Function) Function.identity(), codec);
	}

	/**
	 * This Instance offers group only for one, two, three, five, eleven and thirteen fields.
	 * DataFixerUpper's Instance has a group overload for every arity from one to sixteen and is a
	 * full applicative with ap and map.
	 */
	public static final class Instance<O> {
		Instance() {
		}

		public <F> RecordCodecBuilder<O, F> point(F value) {
			return RecordCodecBuilder.point(value);
		}

		public <T1> P1<O, T1> group(RecordCodecBuilder<O, T1> f1) {
			return new P1<>(f1);
		}

		public <T1, T2> P2<O, T1, T2> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2) {
			return new P2<>(f1, f2);
		}

		public <T1, T2, T3> P3<O, T1, T2, T3> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3) {
			return new P3<>(f1, f2, f3);
		}

		public <T1, T2, T3, T4, T5> P5<O, T1, T2, T3, T4, T5> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3, RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5) {
			return new P5<>(f1, f2, f3, f4, f5);
		}

		public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> P11<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3, RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5, RecordCodecBuilder<O, T6> f6, RecordCodecBuilder<O, T7> f7, RecordCodecBuilder<O, T8> f8, RecordCodecBuilder<O, T9> f9, RecordCodecBuilder<O, T10> f10, RecordCodecBuilder<O, T11> f11) {
			return new P11<>(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11);
		}

		public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13> P13<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3, RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5, RecordCodecBuilder<O, T6> f6, RecordCodecBuilder<O, T7> f7, RecordCodecBuilder<O, T8> f8, RecordCodecBuilder<O, T9> f9, RecordCodecBuilder<O, T10> f10, RecordCodecBuilder<O, T11> f11, RecordCodecBuilder<O, T12> f12, RecordCodecBuilder<O, T13> f13) {
			return new P13<>(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12, f13);
		}

	}

	/**
	 * In DataFixerUpper, group returns Products.P1 and its sibling classes from
	 * com.mojang.datafixers, not classes nested in RecordCodecBuilder.
	 */
	public static final class P1<O, T1> {
		private final RecordCodecBuilder<O, T1> f1;

		P1(RecordCodecBuilder<O, T1> f1) {
			this.f1 = f1;
		}

		@SuppressWarnings("unchecked")
		public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, java.util.function.Function<T1, R> function) {
			return RecordCodecBuilder.combine(List.of(f1), v -> function.apply((T1) v[0]));
		}
	}

	public static final class P2<O, T1, T2> {
		private final RecordCodecBuilder<O, T1> f1;
		private final RecordCodecBuilder<O, T2> f2;

		P2(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2) {
			this.f1 = f1;
			this.f2 = f2;
		}

		@SuppressWarnings("unchecked")
		public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, java.util.function.BiFunction<T1, T2, R> function) {
			return RecordCodecBuilder.combine(List.of(f1, f2), v -> function.apply((T1) v[0], (T2) v[1]));
		}
	}

	public static final class P3<O, T1, T2, T3> {
		private final RecordCodecBuilder<O, T1> f1;
		private final RecordCodecBuilder<O, T2> f2;
		private final RecordCodecBuilder<O, T3> f3;

		P3(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3) {
			this.f1 = f1;
			this.f2 = f2;
			this.f3 = f3;
		}

		@SuppressWarnings("unchecked")
		public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, com.mojang.datafixers.util.Function3<T1, T2, T3, R> function) {
			return RecordCodecBuilder.combine(List.of(f1, f2, f3), v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2]));
		}
	}

	public static final class P5<O, T1, T2, T3, T4, T5> {
		private final RecordCodecBuilder<O, T1> f1;
		private final RecordCodecBuilder<O, T2> f2;
		private final RecordCodecBuilder<O, T3> f3;
		private final RecordCodecBuilder<O, T4> f4;
		private final RecordCodecBuilder<O, T5> f5;

		P5(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3, RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5) {
			this.f1 = f1;
			this.f2 = f2;
			this.f3 = f3;
			this.f4 = f4;
			this.f5 = f5;
		}

		@SuppressWarnings("unchecked")
		public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, com.mojang.datafixers.util.Function5<T1, T2, T3, T4, T5, R> function) {
			return RecordCodecBuilder.combine(List.of(f1, f2, f3, f4, f5), v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4]));
		}
	}

	public static final class P11<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> {
		private final RecordCodecBuilder<O, T1> f1;
		private final RecordCodecBuilder<O, T2> f2;
		private final RecordCodecBuilder<O, T3> f3;
		private final RecordCodecBuilder<O, T4> f4;
		private final RecordCodecBuilder<O, T5> f5;
		private final RecordCodecBuilder<O, T6> f6;
		private final RecordCodecBuilder<O, T7> f7;
		private final RecordCodecBuilder<O, T8> f8;
		private final RecordCodecBuilder<O, T9> f9;
		private final RecordCodecBuilder<O, T10> f10;
		private final RecordCodecBuilder<O, T11> f11;

		P11(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3, RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5, RecordCodecBuilder<O, T6> f6, RecordCodecBuilder<O, T7> f7, RecordCodecBuilder<O, T8> f8, RecordCodecBuilder<O, T9> f9, RecordCodecBuilder<O, T10> f10, RecordCodecBuilder<O, T11> f11) {
			this.f1 = f1;
			this.f2 = f2;
			this.f3 = f3;
			this.f4 = f4;
			this.f5 = f5;
			this.f6 = f6;
			this.f7 = f7;
			this.f8 = f8;
			this.f9 = f9;
			this.f10 = f10;
			this.f11 = f11;
		}

		@SuppressWarnings("unchecked")
		public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, com.mojang.datafixers.util.Function11<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, R> function) {
			return RecordCodecBuilder.combine(List.of(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11), v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6], (T8) v[7], (T9) v[8], (T10) v[9], (T11) v[10]));
		}
	}

	public static final class P13<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13> {
		private final RecordCodecBuilder<O, T1> f1;
		private final RecordCodecBuilder<O, T2> f2;
		private final RecordCodecBuilder<O, T3> f3;
		private final RecordCodecBuilder<O, T4> f4;
		private final RecordCodecBuilder<O, T5> f5;
		private final RecordCodecBuilder<O, T6> f6;
		private final RecordCodecBuilder<O, T7> f7;
		private final RecordCodecBuilder<O, T8> f8;
		private final RecordCodecBuilder<O, T9> f9;
		private final RecordCodecBuilder<O, T10> f10;
		private final RecordCodecBuilder<O, T11> f11;
		private final RecordCodecBuilder<O, T12> f12;
		private final RecordCodecBuilder<O, T13> f13;

		P13(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3, RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5, RecordCodecBuilder<O, T6> f6, RecordCodecBuilder<O, T7> f7, RecordCodecBuilder<O, T8> f8, RecordCodecBuilder<O, T9> f9, RecordCodecBuilder<O, T10> f10, RecordCodecBuilder<O, T11> f11, RecordCodecBuilder<O, T12> f12, RecordCodecBuilder<O, T13> f13) {
			this.f1 = f1;
			this.f2 = f2;
			this.f3 = f3;
			this.f4 = f4;
			this.f5 = f5;
			this.f6 = f6;
			this.f7 = f7;
			this.f8 = f8;
			this.f9 = f9;
			this.f10 = f10;
			this.f11 = f11;
			this.f12 = f12;
			this.f13 = f13;
		}

		@SuppressWarnings("unchecked")
		public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, com.mojang.datafixers.util.Function13<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, R> function) {
			return RecordCodecBuilder.combine(List.of(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12, f13), v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6], (T8) v[7], (T9) v[8], (T10) v[9], (T11) v[10], (T12) v[11], (T13) v[12]));
		}
	}

}

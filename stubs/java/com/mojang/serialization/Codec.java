// Stand-in for Mojang's DataFixerUpper Codec (host library, not rebuilt): two-way conversion of values through DynamicOps.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> {
	<T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

	<T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

	default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
		return this.encode(input, ops, ops.empty());
	}

	default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
		return this.decode(ops, input).map(Pair::getFirst);
	}

	/** Builds a codec from an encode function and a decode function. */
	static <A> Codec<A> of(Encoding<A> encoder, Decoding<A> decoder) {
		// Encoding drops the prefix, and decoding always leaves ops.empty() as the remainder.
		// Every codec built by of, the primitives included, therefore writes a bare value, whereas
		// DataFixerUpper's primitive codecs merge the value into a non-empty prefix.
		return new Codec<>() {
			@Override
			public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
				return encoder.encode(input, ops);
			}

			@Override
			public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
				return decoder.decode(ops, input).map(a -> Pair.of(a, ops.empty()));
			}
		};
	}

	/** Encoding half for {@link #of}. */
	interface Encoding<A> {
		<T> DataResult<T> encode(A input, DynamicOps<T> ops);
	}

	/** Decoding half for {@link #of}. */
	interface Decoding<A> {
		<T> DataResult<A> decode(DynamicOps<T> ops, T input);
	}

	Codec<String> STRING = of(new Encoding<>() {
		public <T> DataResult<T> encode(String v, DynamicOps<T> ops) {
			return DataResult.success(ops.createString(v));
		}
	}, new Decoding<>() {
		public <T> DataResult<String> decode(DynamicOps<T> ops, T in) {
			return ops.getStringValue(in);
		}
	});
	Codec<Boolean> BOOL = of(new Encoding<>() {
		public <T> DataResult<T> encode(Boolean v, DynamicOps<T> ops) {
			return DataResult.success(ops.createBoolean(v));
		}
	}, new Decoding<>() {
		public <T> DataResult<Boolean> decode(DynamicOps<T> ops, T in) {
			return ops.getBooleanValue(in);
		}
	});
	Codec<Integer> INT = numeric(Number::intValue, (ops, v) -> ops.createInt(v));
	Codec<Long> LONG = numeric(Number::longValue, (ops, v) -> ops.createLong(v));
	Codec<Float> FLOAT = numeric(Number::floatValue, (ops, v) -> ops.createFloat(v));
	Codec<Double> DOUBLE = numeric(Number::doubleValue, (ops, v) -> ops.createDouble(v));
	Codec<Byte> BYTE = numeric(Number::byteValue, (ops, v) -> ops.createByte(v));
	Codec<Short> SHORT = numeric(Number::shortValue, (ops, v) -> ops.createShort(v));

	private static <N extends Number> Codec<N> numeric(Function<Number, N> convert, NumberCreatorLambda<N> creator) {
		return of(new Encoding<>() {
			public <T> DataResult<T> encode(N v, DynamicOps<T> ops) {
				return DataResult.success(creator.create(ops, v));
			}
		}, new Decoding<>() {
			public <T> DataResult<N> decode(DynamicOps<T> ops, T in) {
				return ops.getNumberValue(in).map(convert);
			}
		});
	}

	/** Non-generic creation function (the ops type is erased), used by the numeric codecs above. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	interface NumberCreatorLambda<N> {
		Object createRaw(DynamicOps ops, N value);

		default <T> T create(DynamicOps<T> ops, N value) {
			return (T) this.createRaw(ops, value);
		}
	}

	static <A> Codec<A> unit(A value) {
		return unit(() -> value);
	}

	/**
	 * Calls the supplier once, here, so every decode returns that same value; DataFixerUpper's
	 * unit asks the supplier again on each decode.
	 */
	static <A> Codec<A> unit(Supplier<A> value) {
		return MapCodec.unit(value.get()).codec();
	}

	/**
	 * Keys must encode to strings, since each one passes through getStringValue, and the prefix is
	 * ignored. Decoding stops at the first bad entry with no partial result, whereas
	 * DataFixerUpper keeps the good entries as a partial result.
	 */
	static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
		return new Codec<>() {
			@Override
			public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
				Map<String, T> out = new LinkedHashMap<>();
				for (Map.Entry<K, V> e : input.entrySet()) {
					DataResult<String> key = keyCodec.encodeStart(ops, e.getKey()).flatMap(ops::getStringValue);
					if (key.isError()) return DataResult.error(() -> "Map key: " + key.error().get().message());
					DataResult<T> value = valueCodec.encodeStart(ops, e.getValue());
					if (value.isError()) return value;
					out.put(key.getOrThrow(), value.getOrThrow());
				}
				return DataResult.success(ops.createMap(out));
			}

			@Override
			public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
				return ops.getMap(input).flatMap(map -> {
					Map<K, V> result = new LinkedHashMap<>();
					for (Map.Entry<String, T> e : map.entrySet()) {
						DataResult<K> key = keyCodec.parse(ops, ops.createString(e.getKey()));
						DataResult<V> value = valueCodec.parse(ops, e.getValue());
						if (key.isError()) return DataResult.error(() -> "Map key " + e.getKey() + ": " + key.error().get().message());
						if (value.isError()) return DataResult.error(() -> "Map value " + e.getKey() + ": " + value.error().get().message());
						result.put(key.getOrThrow(), value.getOrThrow());
					}
					return DataResult.success(Pair.of(result, ops.empty()));
				});
			}
		};
	}

	/**
	 * Ignores the prefix and stops at the first element that fails; DataFixerUpper's list codec
	 * keeps the elements that did decode as a partial result.
	 */
	default Codec<List<A>> listOf() {
		Codec<A> element = this;
		return new Codec<>() {
			@Override
			public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
				List<T> out = new ArrayList<>();
				for (A a : input) {
					DataResult<T> r = element.encodeStart(ops, a);
					if (r.isError()) return r;
					out.add(r.getOrThrow());
				}
				return DataResult.success(ops.createList(out.stream()));
			}

			@Override
			public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
				return ops.getList(input).flatMap(list -> {
					List<A> result = new ArrayList<>();
					for (int i = 0; i < list.size(); i++) {
						DataResult<A> r = element.parse(ops, list.get(i));
						int index = i;
						if (r.isError()) return DataResult.error(() -> "Element " + index + ": " + r.error().get().message());
						result.add(r.getOrThrow());
					}
					return DataResult.success(Pair.of(List.copyOf(result), ops.empty()));
				});
			}
		};
	}

	default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
		return this.flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
	}

	default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
		return this.flatXmap(to, s -> DataResult.success(from.apply(s)));
	}

	@SuppressWarnings("unchecked")
	default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
		Codec<A> base = this;
		return new Codec<>() {
			@Override
			public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
				return ((DataResult<A>) from.apply(input)).flatMap(a -> base.encode(a, ops, prefix));
			}

			@Override
			public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
				return base.decode(ops, input).flatMap(p -> ((DataResult<S>) to.apply(p.getFirst())).map(s -> Pair.of(s, p.getSecond())));
			}
		};
	}

	default Codec<A> validate(Function<A, DataResult<A>> check) {
		return this.flatXmap(check, check);
	}

	default MapCodec<A> fieldOf(String name) {
		return MapCodec.field(name, this);
	}

	default MapCodec<Optional<A>> optionalFieldOf(String name) {
		return MapCodec.optionalField(name, this);
	}

	default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
		return MapCodec.optionalField(name, this).xmap(o -> o.orElse(defaultValue), a -> java.util.Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
	}
}

// Stand-in for Mojang's DataFixerUpper MapCodec (host library, not rebuilt): codec for a group of named fields of one map.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public abstract class MapCodec<A> {
	/** Writes this value's fields into the map being built. */
	public abstract <T> DataResult<Void> encodeFields(A value, DynamicOps<T> ops, Map<String, T> out);

	/** Reads this value's fields from the map. */
	public abstract <T> DataResult<A> decodeFields(DynamicOps<T> ops, Map<String, T> in);

	public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
		return RecordCodecBuilder.of(getter, this);
	}

	public Codec<A> codec() {
		MapCodec<A> self = this;
		return new Codec<>() {
			@Override
			public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
				Map<String, T> out = new LinkedHashMap<>();
				DataResult<Void> r = self.encodeFields(input, ops, out);
				if (r.isError()) return DataResult.error(() -> r.error().get().message());
				// The prefix argument is ignored, and a fresh map holding only this codec's fields
				// is returned. DataFixerUpper instead builds the fields into the given prefix.
				return DataResult.success(ops.createMap(out));
			}

			@Override
			public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
				// The remainder paired with the decoded value is ops.empty() in this stub, whereas
				// DataFixerUpper pairs it with the input that was decoded.
				return ops.getMap(input).flatMap(map -> self.decodeFields(ops, map)).map(a -> Pair.of(a, ops.empty()));
			}
		};
	}

	public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
		MapCodec<A> self = this;
		return new MapCodec<>() {
			@Override
			public <T> DataResult<Void> encodeFields(S value, DynamicOps<T> ops, Map<String, T> out) {
				return self.encodeFields(from.apply(value), ops, out);
			}

			@Override
			public <T> DataResult<S> decodeFields(DynamicOps<T> ops, Map<String, T> in) {
				return self.decodeFields(ops, in).map(to);
			}
		};
	}

	public static <A> MapCodec<A> unit(A value) {
		return new MapCodec<>() {
			@Override
			public <T> DataResult<Void> encodeFields(A v, DynamicOps<T> ops, Map<String, T> out) {
				return DataResult.success(null);
			}

			@Override
			public <T> DataResult<A> decodeFields(DynamicOps<T> ops, Map<String, T> in) {
				return DataResult.success(value);
			}
		};
	}

	static <A> MapCodec<A> field(String name, Codec<A> codec) {
		return new MapCodec<>() {
			@Override
			public <T> DataResult<Void> encodeFields(A value, DynamicOps<T> ops, Map<String, T> out) {
				return codec.encodeStart(ops, value).map(t -> {
					out.put(name, t);
					return null;
				});
			}

			@Override
			public <T> DataResult<A> decodeFields(DynamicOps<T> ops, Map<String, T> in) {
				T t = in.get(name);
				if (t == null) return DataResult.error(() -> "No key " + name + " in " + in.keySet());
				return codec.parse(ops, t).mapError(m -> name + ": " + m);
			}
		};
	}

	static <A> MapCodec<Optional<A>> optionalField(String name, Codec<A> codec) {
		return new MapCodec<>() {
			@Override
			public <T> DataResult<Void> encodeFields(Optional<A> value, DynamicOps<T> ops, Map<String, T> out) {
				if (value.isEmpty()) return DataResult.success(null);
				return codec.encodeStart(ops, value.get()).map(t -> {
					out.put(name, t);
					return null;
				});
			}

			@Override
			public <T> DataResult<Optional<A>> decodeFields(DynamicOps<T> ops, Map<String, T> in) {
				T t = in.get(name);
				if (t == null) return DataResult.success(Optional.empty());
				return codec.parse(ops, t).map(Optional::of).mapError(m -> name + ": " + m);
			}
		};
	}

	@Override
	public String toString() {
		return "MapCodec";
	}
}

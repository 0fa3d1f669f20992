// Stand-in for Mojang's DataFixerUpper DataResult (host library, not rebuilt): a decoded/encoded value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
	private final R value;
	private final Supplier<String> message;

	private DataResult(R value, Supplier<String> message) {
		this.value = value;
		this.message = message;
	}

	public static <R> DataResult<R> success(R value) {
		return new DataResult<>(value, null);
	}

	public static <R> DataResult<R> error(Supplier<String> message) {
		return new DataResult<>(null, message);
	}

	public boolean isSuccess() {
		return this.message == null;
	}

	public boolean isError() {
		return this.message != null;
	}

	public Optional<R> result() {
		return this.isSuccess() ? Optional.ofNullable(this.value) : Optional.empty();
	}

	public Optional<Error<R>> error() {
		return this.isError() ? Optional.of(new Error<>(this.message.get())) : Optional.empty();
	}

	public R getOrThrow() {
		if (this.isError()) throw new IllegalStateException(this.message.get());
		return this.value;
	}

	public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
		if (this.isError()) throw exception.apply(this.message.get());
		return this.value;
	}

	/**
	 * Errors carry no partial result in this stub, so on any error this returns an empty Optional.
	 * DataFixerUpper's resultOrPartial would instead return the partial value that an error may
	 * hold.
	 */
	public Optional<R> resultOrPartial(Consumer<String> onError) {
		if (this.isError()) onError.accept(this.message.get());
		return this.result();
	}

	public Optional<R> resultOrPartial() {
		return this.result();
	}

	@SuppressWarnings("unchecked")
	public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
		return this.isSuccess() ? success(function.apply(this.value)) : (DataResult<T>) this;
	}

	@SuppressWarnings("unchecked")
	public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
		return this.isSuccess() ? function.apply(this.value) : (DataResult<T>) this;
	}

	public DataResult<R> mapError(Function<String, String> function) {
		return this.isSuccess() ? this : error(() -> function.apply(this.message.get()));
	}

	@Override
	public String toString() {
		return this.isSuccess() ? "DataResult.Success[" + this.value + "]" : "DataResult.Error['" + this.message.get() + "']";
	}

	public record Error<R>(String message) {
	}
}

// Stand-in for Mojang's DataFixerUpper Either (host library, not rebuilt): a value that is either a left or a right.
package com.mojang.datafixers.util;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

/**
 * Offers only left, right and map; DataFixerUpper's Either also has mapLeft, mapRight, ifLeft,
 * ifRight and swap.
 */
public final class Either<L, R> {
	private final L left;
	private final R right;
	private final boolean isLeft;

	private Either(L left, R right, boolean isLeft) {
		this.left = left;
		this.right = right;
		this.isLeft = isLeft;
	}

	public static <L, R> Either<L, R> left(L value) {
		return new Either<>(value, null, true);
	}

	public static <L, R> Either<L, R> right(R value) {
		return new Either<>(null, value, false);
	}

	public Optional<L> left() {
		return this.isLeft ? Optional.ofNullable(this.left) : Optional.empty();
	}

	public Optional<R> right() {
		return this.isLeft ? Optional.empty() : Optional.ofNullable(this.right);
	}

	public <T> T map(Function<? super L, ? extends T> l, Function<? super R, ? extends T> r) {
		return this.isLeft ? l.apply(this.left) : r.apply(this.right);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Either<?, ?> e && e.isLeft == this.isLeft && Objects.equals(e.left, this.left) && Objects.equals(e.right, this.right);
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.isLeft, this.left, this.right);
	}

	@Override
	public String toString() {
		return this.isLeft ? "Left[" + this.left + "]" : "Right[" + this.right + "]";
	}
}

// Stand-in for Minecraft's TrackedDataHandler (host, not rebuilt): how a tracked value is copied.
package net.minecraft;

import java.util.function.UnaryOperator;

public interface class_2941<T> {
	T method_12714(T value);

	static <T> class_2941<T> ofCopier(UnaryOperator<T> copier) {
		return copier::apply;
	}
}

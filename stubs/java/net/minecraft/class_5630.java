// Stand-in for Minecraft's StackReference (host, not rebuilt): a settable place holding one stack (a slot, the cursor).
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Supplier;

public interface class_5630 {
	class_1799 method_32327();

	boolean method_32332(class_1799 stack);

	// A reference reading and writing through the given getter and setter.
	static class_5630 of(Supplier<class_1799> getter, Consumer<class_1799> setter) {
		return new class_5630() {
			@Override
			public class_1799 method_32327() {
				return getter.get();
			}

			@Override
			public boolean method_32332(class_1799 stack) {
				setter.accept(stack);
				return true;
			}
		};
	}
}

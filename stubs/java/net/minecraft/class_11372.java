// Stand-in for Minecraft's WriteView (host, not rebuilt): typed write access to a saved object's fields.
package net.minecraft;

import com.mojang.serialization.Codec;

public interface class_11372 {
	<T> void method_71468(String key, Codec<T> codec, T value);

	/** Like method_71468, but a null value writes nothing. */
	default <T> void method_71477(String key, Codec<T> codec, T value) {
		if (value != null) this.method_71468(key, codec, value);
	}

	void method_71463(String key, double value);

	void method_71464(String key, float value);

	void method_71465(String key, int value);

	void method_71466(String key, long value);

	void method_71469(String key, String value);

	void method_71472(String key, boolean value);

	void method_71481(String key);
}

// Stand-in for Minecraft's ReadView (host, not rebuilt): typed read access to a saved object's fields.
package net.minecraft;

import com.mojang.serialization.Codec;
import java.util.Optional;

public interface class_11368 {
	<T> Optional<T> method_71426(String key, Codec<T> codec);

	double method_71422(String key, double fallback);

	float method_71423(String key, float fallback);

	int method_71424(String key, int fallback);

	long method_71425(String key, long fallback);

	String method_71428(String key, String fallback);

	boolean method_71433(String key, boolean fallback);

	/** The registries this view reads against. */
	class_7225.class_7874 registries();
}

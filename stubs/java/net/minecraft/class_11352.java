// Stand-in for Minecraft's NbtReadView (host, not rebuilt): a ReadView over an NBT compound.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Optional;

public final class class_11352 implements class_11368 {
	private final class_8942 reporter;
	private final class_7225.class_7874 registries;
	private final class_2487 nbt;

	private class_11352(class_8942 reporter, class_7225.class_7874 registries, class_2487 nbt) {
		this.reporter = reporter;
		this.registries = registries;
		this.nbt = nbt;
	}

	public static class_11368 method_71417(class_8942 reporter, class_7225.class_7874 registries, class_2487 nbt) {
		return new class_11352(reporter, registries, nbt);
	}

	@Override
	public <T> Optional<T> method_71426(String key, Codec<T> codec) {
		class_2520 element = this.nbt.method_10580(key);
		if (element == null) return Optional.empty();
		// Parsing uses plain NBT ops rather than ops bound to the registries field, as Minecraft
		// does, so codecs that look up registry entries cannot resolve them in this stub.
		DataResult<T> result = codec.parse(class_2509.field_11560, element);
		if (result.isError()) {
			this.reporter.report("Failed to read field '" + key + "': " + result.error().get().message());
			return Optional.empty();
		}
		return result.result();
	}

	@Override
	public double method_71422(String key, double fallback) {
		return this.nbt.method_10574(key).orElse(fallback);
	}

	@Override
	public float method_71423(String key, float fallback) {
		return this.nbt.method_10583(key).orElse(fallback);
	}

	@Override
	public int method_71424(String key, int fallback) {
		return this.nbt.method_10550(key).orElse(fallback);
	}

	@Override
	public long method_71425(String key, long fallback) {
		return this.nbt.method_10537(key).orElse(fallback);
	}

	@Override
	public String method_71428(String key, String fallback) {
		return this.nbt.method_10558(key).orElse(fallback);
	}

	@Override
	public boolean method_71433(String key, boolean fallback) {
		return this.nbt.method_10577(key).orElse(fallback);
	}

	@Override
	public class_7225.class_7874 registries() {
		return this.registries;
	}
}

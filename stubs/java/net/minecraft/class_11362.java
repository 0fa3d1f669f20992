// Stand-in for Minecraft's NbtWriteView (host, not rebuilt): a WriteView that fills an NBT compound.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public final class class_11362 implements class_11372 {
	private final class_8942 reporter;
	private final class_7225.class_7874 registries;
	private final class_2487 nbt;

	private class_11362(class_8942 reporter, class_7225.class_7874 registries, class_2487 nbt) {
		this.reporter = reporter;
		this.registries = registries;
		this.nbt = nbt;
	}

	public static class_11362 method_71459(class_8942 reporter, class_7225.class_7874 registries) {
		return new class_11362(reporter, registries, new class_2487());
	}

	/** The compound written so far. */
	public class_2487 method_71475() {
		return this.nbt;
	}

	public class_7225.class_7874 registries() {
		return this.registries;
	}

	@Override
	public <T> void method_71468(String key, Codec<T> codec, T value) {
		// Encoding uses plain NBT ops rather than ops bound to the registries field, as Minecraft
		// does, so registry-based codecs cannot resolve entries in this stub.
		DataResult<class_2520> result = codec.encodeStart(class_2509.field_11560, value);
		if (result.isError()) this.reporter.report("Failed to write field '" + key + "': " + result.error().get().message());
		else this.nbt.method_10566(key, result.getOrThrow());
	}

	@Override
	public void method_71463(String key, double value) {
		this.nbt.method_10549(key, value);
	}

	@Override
	public void method_71464(String key, float value) {
		this.nbt.method_10548(key, value);
	}

	@Override
	public void method_71465(String key, int value) {
		this.nbt.method_10569(key, value);
	}

	@Override
	public void method_71466(String key, long value) {
		this.nbt.method_10544(key, value);
	}

	@Override
	public void method_71469(String key, String value) {
		this.nbt.method_10582(key, value);
	}

	@Override
	public void method_71472(String key, boolean value) {
		this.nbt.method_10556(key, value);
	}

	@Override
	public void method_71481(String key) {
		this.nbt.method_10551(key);
	}
}

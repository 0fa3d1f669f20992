// Stand-in for Minecraft's PersistentStateType (host, not rebuilt): id, constructor and codec of one kind of saved data.
package net.minecraft;

import com.mojang.serialization.Codec;
import java.util.function.Supplier;

public final class class_10741<T extends class_18> {
	private final String id;
	private final Supplier<T> constructor;
	private final Codec<T> codec;
	private final class_4284 dataFixType;

	public class_10741(String id, Supplier<T> constructor, Codec<T> codec, class_4284 dataFixType) {
		this.id = id;
		this.constructor = constructor;
		this.codec = codec;
		this.dataFixType = dataFixType;
	}

	/** File name of this data (without extension). */
	public String id() {
		return this.id;
	}

	/** A fresh, empty instance. */
	public T createForStandIn() {
		return this.constructor.get();
	}

	/** The state written through the codec into a compound (what the server saves). */
	public class_2487 encodeToNbt(T state) {
		class_2520 element = this.codec.encodeStart(class_2509.field_11560, state).getOrThrow(m -> new IllegalStateException("Could not save " + this.id + ": " + m));
		return element instanceof class_2487 compound ? compound : new class_2487();
	}

	/** A state read back through the codec from a compound written by encodeToNbt. */
	public T decodeFromNbt(class_2487 nbt) {
		return this.codec.parse(class_2509.field_11560, nbt).getOrThrow(m -> new IllegalStateException("Could not load " + this.id + ": " + m));
	}

	public Codec<T> codec() {
		return this.codec;
	}

	public class_4284 dataFixType() {
		return this.dataFixType;
	}
}

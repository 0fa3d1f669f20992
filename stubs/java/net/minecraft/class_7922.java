// Stand-in for Minecraft's DefaultedRegistry (host, not rebuilt): a registry answering unknown ids with its default entry.
package net.minecraft;

import java.util.Optional;

public class class_7922<T0> extends class_2378<T0> {
	private final class_2960 defaultId;

	public class_7922(String defaultId, class_5321<? extends class_2378<T0>> key) {
		super(key);
		this.defaultId = class_2960.method_60654(defaultId);
	}

	@Override
	public T0 method_63535(class_2960 id) {
		Optional<T0> value = this.method_17966(id);
		return value.isPresent() ? value.get() : super.method_63535(this.defaultId);
	}

	@Override
	public class_2960 method_10221(T0 value) {
		class_2960 id = super.method_10221(value);
		return id != null ? id : this.defaultId;
	}
}

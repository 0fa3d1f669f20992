// Stand-in for Minecraft's PersistentStateManager (host, not rebuilt): one level's saved-data objects, created on first use.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_26 {
	private final Map<class_10741<?>, class_18> states = new LinkedHashMap<>();
	private final Map<String, class_2487> pending = new LinkedHashMap<>();

	/** The state of that type, made fresh by the type's constructor the first time. */
	@SuppressWarnings("unchecked")
	public <T extends class_18> T method_17924(class_10741<T> type) {
		// Saved data read by loadFromNbt is decoded through the type's codec on first use.
		return (T) states.computeIfAbsent(type, t -> {
			class_2487 saved = pending.remove(type.id());
			return saved != null ? type.decodeFromNbt(saved) : type.createForStandIn();
		});
	}

	/** Every state written through its type's codec, keyed by the type id (what the server saves). */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public class_2487 saveToNbt() {
		class_2487 out = new class_2487();
		pending.forEach((id, nbt) -> out.method_10566(id, nbt.method_10553()));
		states.forEach((type, state) -> out.method_10566(type.id(), ((class_10741) type).encodeToNbt(state)));
		return out;
	}

	/** Takes saved data written by saveToNbt; each entry is decoded when its type is first asked for. */
	public void loadFromNbt(class_2487 saved) {
		for (String id : saved.method_10541()) {
			saved.method_10562(id).ifPresent(nbt -> pending.put(id, nbt.method_10553()));
		}
	}
}

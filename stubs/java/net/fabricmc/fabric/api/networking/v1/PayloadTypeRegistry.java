// Stand-in for Fabric API's PayloadTypeRegistry (host library, not rebuilt): payload id -> codec, one registry per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * This stub has only the two play-phase registries, while Fabric API also provides
 * configurationC2S and configurationS2C.
 */
public final class PayloadTypeRegistry<B> {
	private static final PayloadTypeRegistry<class_9129> PLAY_C2S = new PayloadTypeRegistry<>("play C2S");
	private static final PayloadTypeRegistry<class_9129> PLAY_S2C = new PayloadTypeRegistry<>("play S2C");

	private final String direction;
	private final Map<class_2960, class_9139<? super B, ? extends class_8710>> codecs = new LinkedHashMap<>();

	private PayloadTypeRegistry(String direction) {
		this.direction = direction;
	}

	public static PayloadTypeRegistry<class_9129> playC2S() {
		return PLAY_C2S;
	}

	public static PayloadTypeRegistry<class_9129> playS2C() {
		return PLAY_S2C;
	}

	/**
	 * Here register returns nothing, while Fabric API's register returns the payload's
	 * type-and-codec pair.
	 */
	public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
		class_2960 key = id.comp_2242();
		if (codecs.containsKey(key)) {
			throw new IllegalArgumentException("Payload " + key + " is already registered for " + direction);
		}
		codecs.put(key, codec);
	}

	/** The codec registered for a payload id, or null. */
	@SuppressWarnings("unchecked")
	public <T extends class_8710> class_9139<? super B, T> codecFor(class_8710.class_9154<T> id) {
		return (class_9139<? super B, T>) codecs.get(id.comp_2242());
	}

	public boolean isRegistered(class_8710.class_9154<?> id) {
		return codecs.containsKey(id.comp_2242());
	}
}

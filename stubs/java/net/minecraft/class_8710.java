// Stand-in for Minecraft's CustomPayload (host, not rebuilt): a mod network payload and its id.
package net.minecraft;

public interface class_8710 {
	class_9154<? extends class_8710> method_56479();

	/** Payload id: the namespaced id the payload is registered under. */
	record class_9154<T extends class_8710>(class_2960 comp_2242) {
	}
}

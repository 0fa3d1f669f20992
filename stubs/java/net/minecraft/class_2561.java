// Stand-in for Minecraft's Text (host, not rebuilt): chat text (a literal string or a translation key with args) with a style and siblings.
package net.minecraft;

import java.util.List;

public interface class_2561 {
	/** The plain text: the content (translated when it is a key) followed by the siblings'. */
	String getString();

	class_2583 method_10866();

	List<class_2561> method_10855();

	class_5250 method_27662();

	default class_5250 method_27661() {
		return this.method_27662().copyWithSiblingsAndStyle(this);
	}

	default class_5481 method_30937() {
		return class_5481.of(this);
	}

	static class_5250 method_43470(String text) {
		return class_5250.literal(text);
	}

	static class_5250 method_43471(String key) {
		return class_5250.translatable(key, null);
	}

	static class_5250 method_43473() {
		return class_5250.literal("");
	}
}

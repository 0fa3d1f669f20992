// Stand-in for Minecraft's OrderedText (host, not rebuilt): styled characters ready to draw, made from a Text.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public interface class_5481 {
	/** Feeds every styled code point to the visitor; stops early when it returns false. */
	boolean method_30065(class_5224 visitor);

	/** The characters as a plain string. */
	default String plainString() {
		StringBuilder out = new StringBuilder();
		this.method_30065((index, style, codePoint) -> {
			out.appendCodePoint(codePoint);
			return true;
		});
		return out.toString();
	}

	static class_5481 of(class_2561 text) {
		List<Object[]> runs = new ArrayList<>();
		collect(text, class_2583.field_24360, runs);
		return visitor -> {
			int index = 0;
			for (Object[] run : runs) {
				String s = (String) run[0];
				class_2583 style = (class_2583) run[1];
				for (int i = 0; i < s.length(); ) {
					int cp = s.codePointAt(i);
					if (!visitor.accept(index++, style, cp)) return false;
					i += Character.charCount(cp);
				}
			}
			return true;
		};
	}

	private static void collect(class_2561 text, class_2583 parent, List<Object[]> runs) {
		// A non-empty style replaces the parent's; Minecraft merges it with the parent's.
		class_2583 style = text.method_10866().equals(class_2583.field_24360) ? parent : text.method_10866();
		String own = text instanceof class_5250 m ? m.contentString() : text.getString();
		runs.add(new Object[] {own, style});
		for (class_2561 sibling : text.method_10855()) collect(sibling, style, runs);
	}
}

// Stand-in for Minecraft's TextRenderer (host, not rebuilt): fixed-advance text measuring and word wrapping.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class class_327 {
	/** Line height in pixels. */
	public final int fontHeight = 9;
	private static final Map<class_5481, String> PLAIN = Collections.synchronizedMap(new WeakHashMap<>());

	/** Width of a string: 6 px per character (5 px glyph + 1 px spacing), 4 for a space. */
	public int method_1727(String text) {
		// Style is ignored: Minecraft adds one pixel per bold character.
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			width += text.charAt(i) == ' ' ? 4 : 6;
		}
		return width;
	}

	public int getWidth(class_2561 text) {
		return method_1727(text.getString());
	}

	/** Splits the text at spaces into lines no wider than the width (a long word is split by characters). */
	public List<class_5481> method_1728(class_2561 text, int width) {
		List<class_5481> lines = new ArrayList<>();
		for (String paragraph : text.getString().split("\n", -1)) {
			StringBuilder line = new StringBuilder();
			for (String word : paragraph.split(" ")) {
				String candidate = line.isEmpty() ? word : line + " " + word;
				if (method_1727(candidate) <= width) {
					line.setLength(0);
					line.append(candidate);
					continue;
				}
				if (!line.isEmpty()) {
					lines.add(ordered(line.toString()));
					line.setLength(0);
				}
				while (method_1727(word) > width && word.length() > 1) {
					int cut = 1;
					while (cut < word.length() && method_1727(word.substring(0, cut + 1)) <= width) {
						cut++;
					}
					lines.add(ordered(word.substring(0, cut)));
					word = word.substring(cut);
				}
				line.append(word);
			}
			lines.add(ordered(line.toString()));
		}
		return lines;
	}

	private static class_5481 ordered(String s) {
		class_5481 text = class_2561.method_43470(s).method_30937();
		PLAIN.put(text, s);
		return text;
	}

	/** The characters of an ordered text (any ordered text, not only the ones this renderer made). */
	public static String plainString(class_5481 text) {
		String s = PLAIN.get(text);
		return s != null ? s : text == null ? "" : text.plainString();
	}

	/** How text is layered when drawn in the world. */
	public enum class_6415 {
		field_33993,
		SEE_THROUGH,
		POLYGON_OFFSET
	}
}

// Stand-in for Minecraft's MutableText (host, not rebuilt): a Text whose style and siblings can be changed.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
	private final String literal;
	private final String key;
	private final Object[] args;
	private class_2583 style = class_2583.field_24360;
	private final List<class_2561> siblings = new ArrayList<>();

	private class_5250(String literal, String key, Object[] args) {
		this.literal = literal;
		this.key = key;
		this.args = args == null ? new Object[0] : args;
	}

	static class_5250 literal(String text) {
		return new class_5250(Objects.requireNonNull(text), null, null);
	}

	static class_5250 translatable(String key, Object[] args) {
		return new class_5250(null, Objects.requireNonNull(key), args);
	}

	/** The translation key, or null for literal text. */
	public String translationKey() {
		return this.key;
	}

	/** This text's own string (no siblings). */
	public String contentString() {
		if (this.literal != null) return this.literal;
		String pattern = Translations.translate(this.key);
		Object[] shown = new Object[this.args.length];
		for (int i = 0; i < shown.length; i++) shown[i] = this.args[i] instanceof class_2561 t ? t.getString() : String.valueOf(this.args[i]);
		return format(pattern, shown);
	}

	private static String format(String pattern, Object[] args) {
		// With no arguments the pattern is returned untouched, so %% stays doubled, unlike the
		// game, which still turns it into %.
		if (args.length == 0) return pattern;
		StringBuilder out = new StringBuilder();
		int next = 0;
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			if (c == '%' && i + 1 < pattern.length()) {
				char d = pattern.charAt(i + 1);
				if (d == '%') {
					out.append('%');
					i++;
					continue;
				}
				if (d == 's') {
					// A missing argument is written as empty text here; in the game such a pattern
					// fails to format and the whole string is shown unformatted.
					out.append(next < args.length ? args[next] : "");
					next++;
					i++;
					continue;
				}
				int j = i + 1;
				while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
				if (j > i + 1 && j + 2 < pattern.length() + 1 && pattern.startsWith("$s", j)) {
					int index = Integer.parseInt(pattern.substring(i + 1, j)) - 1;
					out.append(index >= 0 && index < args.length ? args[index] : "");
					i = j + 1;
					continue;
				}
			}
			// Any other use of % is copied as text here, while the game rejects the pattern and
			// shows it unformatted.
			out.append(c);
		}
		return out.toString();
	}

	@Override
	public String getString() {
		StringBuilder out = new StringBuilder(this.contentString());
		for (class_2561 sibling : this.siblings) out.append(sibling.getString());
		return out.toString();
	}

	@Override
	public class_2583 method_10866() {
		return this.style;
	}

	@Override
	public List<class_2561> method_10855() {
		return this.siblings;
	}

	@Override
	public class_5250 method_27662() {
		return new class_5250(this.literal, this.key, this.args.clone());
	}

	class_5250 copyWithSiblingsAndStyle(class_2561 source) {
		this.style = source.method_10866();
		for (class_2561 sibling : source.method_10855()) this.siblings.add(sibling.method_27661());
		return this;
	}

	public class_5250 method_10852(class_2561 text) {
		this.siblings.add(text);
		return this;
	}

	public class_5250 method_27693(String text) {
		return this.method_10852(class_2561.method_43470(text));
	}

	public class_5250 method_10862(class_2583 style) {
		this.style = style;
		return this;
	}

	public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
		return this.method_10862(styleUpdater.apply(this.style));
	}

	public class_5250 method_27692(class_124 formatting) {
		return this.method_10862(this.style.method_27706(formatting));
	}

	public class_5250 method_27695(class_124... formattings) {
		class_2583 s = this.style;
		for (class_124 f : formattings) s = s.method_27706(f);
		return this.method_10862(s);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_5250 t && Objects.equals(this.literal, t.literal) && Objects.equals(this.key, t.key)
			&& Arrays.equals(this.args, t.args) && this.style.equals(t.style) && this.siblings.equals(t.siblings);
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.literal, this.key, Arrays.hashCode(this.args), this.style, this.siblings);
	}

	@Override
	public String toString() {
		return (this.literal != null ? "literal{" + this.literal + "}" : "translation{key='" + this.key + "', args=" + Arrays.toString(this.args) + "}")
			+ (this.siblings.isEmpty() ? "" : "[siblings=" + this.siblings + "]") + (this.style.equals(class_2583.field_24360) ? "" : "[style=" + this.style + "]");
	}
}

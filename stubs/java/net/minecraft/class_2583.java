// Stand-in for Minecraft's Style (host, not rebuilt): colour, bold/italic/underline/strikethrough/obfuscated and font of text.
package net.minecraft;

import java.util.Objects;

/**
 * Unlike Minecraft's Style, it holds no click or hover event or insertion text, so these take no
 * part in equality.
 */
public final class class_2583 {
	public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null, null);
	private final Integer color;
	private final Boolean bold;
	private final Boolean italic;
	private final Boolean underlined;
	private final Boolean strikethrough;
	private final Boolean obfuscated;
	private final class_11719 font;

	private class_2583(Integer color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated, class_11719 font) {
		this.color = color;
		this.bold = bold;
		this.italic = italic;
		this.underlined = underlined;
		this.strikethrough = strikethrough;
		this.obfuscated = obfuscated;
		this.font = font;
	}

	public class_11719 font() {
		return this.font;
	}

	public class_2583 method_36139(int rgb) {
		return new class_2583(rgb & 0xFFFFFF, this.bold, this.italic, this.underlined, this.strikethrough, this.obfuscated, this.font);
	}

	/** Sets the colour of a colour formatting (other formattings leave the style as is). */
	public class_2583 method_10977(class_124 formatting) {
		// A non-colour formatting keeps the colour here, unlike Minecraft, which clears it to
		// null.
		return formatting.method_543() ? this.method_36139(formatting.method_532()) : this;
	}

	public class_2583 method_10982(Boolean bold) {
		return new class_2583(this.color, bold, this.italic, this.underlined, this.strikethrough, this.obfuscated, this.font);
	}

	public class_2583 method_10978(Boolean italic) {
		return new class_2583(this.color, this.bold, italic, this.underlined, this.strikethrough, this.obfuscated, this.font);
	}

	public class_2583 method_30938(Boolean underlined) {
		return new class_2583(this.color, this.bold, this.italic, underlined, this.strikethrough, this.obfuscated, this.font);
	}

	public class_2583 method_27704(class_11719 font) {
		return new class_2583(this.color, this.bold, this.italic, this.underlined, this.strikethrough, this.obfuscated, font);
	}

	/** Applies one formatting: a colour, a style flag, or reset. */
	public class_2583 method_27706(class_124 formatting) {
		return switch (formatting) {
			case field_1067 -> this.method_10982(true);
			case field_1056 -> this.method_10978(true);
			case field_1073 -> this.method_30938(true);
			case field_1055 -> new class_2583(this.color, this.bold, this.italic, this.underlined, true, this.obfuscated, this.font);
			case field_1051 -> new class_2583(this.color, this.bold, this.italic, this.underlined, this.strikethrough, true, this.font);
			case field_1070 -> field_24360;
			default -> this.method_10977(formatting);
		};
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2583 s && Objects.equals(this.color, s.color) && Objects.equals(this.bold, s.bold) && Objects.equals(this.italic, s.italic)
			&& Objects.equals(this.underlined, s.underlined) && Objects.equals(this.strikethrough, s.strikethrough)
			&& Objects.equals(this.obfuscated, s.obfuscated) && Objects.equals(this.font, s.font);
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.color, this.bold, this.italic, this.underlined, this.strikethrough, this.obfuscated, this.font);
	}

	@Override
	public String toString() {
		return "Style{color=" + (this.color == null ? "null" : String.format("#%06X", this.color)) + ", bold=" + this.bold + ", italic=" + this.italic
			+ ", underlined=" + this.underlined + ", strikethrough=" + this.strikethrough + ", obfuscated=" + this.obfuscated + ", font=" + this.font + "}";
	}
}

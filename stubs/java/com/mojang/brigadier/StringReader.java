// Stand-in for Mojang brigadier's StringReader (host library, not rebuilt): a cursor over the command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
	private final String string;
	private int cursor;

	public StringReader(String string) {
		this.string = string;
	}

	public String getString() {
		return string;
	}

	public int getCursor() {
		return cursor;
	}

	public void setCursor(int cursor) {
		this.cursor = cursor;
	}

	public boolean canRead() {
		return cursor < string.length();
	}

	public char peek() {
		return string.charAt(cursor);
	}

	public void skip() {
		cursor++;
	}

	public String getRemaining() {
		return string.substring(cursor);
	}

	public static boolean isAllowedInUnquotedString(char c) {
		return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
				|| c == '_' || c == '-' || c == '.' || c == '+';
	}

	public String readUnquotedString() {
		int start = cursor;
		while (canRead() && isAllowedInUnquotedString(peek())) {
			cursor++;
		}
		return string.substring(start, cursor);
	}

	/** Reads up to the next space. */
	public String readWord() {
		int start = cursor;
		while (canRead() && peek() != ' ') {
			cursor++;
		}
		return string.substring(start, cursor);
	}

	/**
	 * Takes the whole word up to the next space, whereas Brigadier's readInt stops at the first
	 * character that cannot be part of a number; both restore the cursor on failure.
	 */
	public int readInt() throws CommandSyntaxException {
		int start = cursor;
		String word = readWord();
		try {
			return Integer.parseInt(word);
		} catch (NumberFormatException e) {
			cursor = start;
			throw new CommandSyntaxException("Invalid integer '" + word + "'");
		}
	}
}

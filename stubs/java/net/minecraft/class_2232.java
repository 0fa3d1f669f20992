// Stand-in for Minecraft's IdentifierArgumentType (host, not rebuilt): parses a namespaced id argument.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2232 implements ArgumentType<class_2960> {
	private class_2232() {
	}

	public static class_2232 method_9441() {
		return new class_2232();
	}

	public static class_2960 method_9443(CommandContext<class_2168> context, String name) {
		return context.getArgument(name, class_2960.class);
	}

	@Override
	public class_2960 parse(StringReader reader) throws CommandSyntaxException {
		int start = reader.getCursor();
		while (reader.canRead() && isIdChar(reader.peek())) {
			reader.skip();
		}
		String text = reader.getString().substring(start, reader.getCursor());
		if (text.isEmpty()) {
			throw new CommandSyntaxException("Expected an id");
		}
		try {
			return class_2960.method_60654(text);
		} catch (RuntimeException e) {
			reader.setCursor(start);
			throw new CommandSyntaxException("Invalid ID: " + text);
		}
	}

	private static boolean isIdChar(char c) {
		return c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c == '_' || c == ':' || c == '/' || c == '.' || c == '-';
	}
}

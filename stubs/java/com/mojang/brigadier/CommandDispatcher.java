// Stand-in for Mojang brigadier's CommandDispatcher (host library, not rebuilt): holds the command tree, parses and runs lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parses depth-first and runs the first full match: at each node it tries usable literal children
 * whose word matches, then usable argument children, and backtracks when one fails. Brigadier
 * instead considers only the literal child whose word matches, when there is one. It also compares
 * every parse to choose the best one and follows redirects.
 */
public class CommandDispatcher<S> {
	private final RootCommandNode<S> root = new RootCommandNode<>();

	public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
		LiteralCommandNode<S> built = command.build();
		root.addChild(built);
		return built;
	}

	/** Parses the whole line against the tree and runs the command of the last node reached. */
	public int execute(String input, S source) throws CommandSyntaxException {
		ParseState state = new ParseState();
		Match<S> match = walk(root, new StringReader(input), source, new LinkedHashMap<>(), state);
		if (match == null) {
			throw new CommandSyntaxException(state.error != null ? state.error
					: "Unknown or incomplete command: " + input);
		}
		return match.command.run(new CommandContext<>(source, input, match.arguments));
	}

	private record Match<S>(Command<S> command, Map<String, Object> arguments) {
	}

	private static final class ParseState {
		String error;
		int errorCursor = -1;

		void fail(String message, int cursor) {
			if (cursor >= errorCursor) {
				error = message;
				errorCursor = cursor;
			}
		}
	}

	private Match<S> walk(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args, ParseState state) {
		if (node != root) {
			if (!reader.canRead()) {
				if (node.getCommand() != null) {
					return new Match<>(node.getCommand(), new LinkedHashMap<>(args));
				}
				state.fail("Incomplete command: " + reader.getString(), reader.getCursor());
				return null;
			}
			if (reader.peek() != ' ') {
				state.fail("Expected whitespace to end one argument at position " + reader.getCursor() + ": " + reader.getString(), reader.getCursor());
				return null;
			}
			reader.skip();
		}
		int start = reader.getCursor();
		for (CommandNode<S> child : node.getChildren()) {
			if (!(child instanceof LiteralCommandNode<S> literal) || !child.canUse(source)) {
				continue;
			}
			reader.setCursor(start);
			String word = reader.readWord();
			if (word.equals(literal.getLiteral())) {
				Match<S> match = walk(child, reader, source, args, state);
				if (match != null) {
					return match;
				}
			}
		}
		for (CommandNode<S> child : node.getChildren()) {
			if (!(child instanceof ArgumentCommandNode<S, ?> argument) || !child.canUse(source)) {
				continue;
			}
			reader.setCursor(start);
			try {
				Object value = argument.getType().parse(reader);
				Map<String, Object> next = new LinkedHashMap<>(args);
				next.put(argument.getName(), value);
				Match<S> match = walk(child, reader, source, next, state);
				if (match != null) {
					return match;
				}
			} catch (CommandSyntaxException e) {
				state.fail(e.getMessage() + " at position " + start + ": " + reader.getString(), start);
			}
		}
		reader.setCursor(start);
		state.fail("Unknown or incomplete command at position " + start + ": " + reader.getString(), start);
		return null;
	}
}

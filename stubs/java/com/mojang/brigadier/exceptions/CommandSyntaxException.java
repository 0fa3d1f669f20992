// Stand-in for Mojang brigadier's CommandSyntaxException (host library, not rebuilt): a parse or command failure with its message.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
	public CommandSyntaxException(String message) {
		super(message, null, false, false);
	}
}

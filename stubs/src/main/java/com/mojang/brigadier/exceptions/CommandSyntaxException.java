// Stand-in for Mojang's brigadier: the error a command line or a command reports to its sender.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
	public CommandSyntaxException(String message) {
		super(message);
	}
}

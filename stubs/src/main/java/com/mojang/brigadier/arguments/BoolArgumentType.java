// Stand-in for Mojang's brigadier: the true/false argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

public class BoolArgumentType implements ArgumentType<Boolean> {
	public static BoolArgumentType bool() {
		return new BoolArgumentType();
	}

	public static boolean getBool(CommandContext<?> context, String name) {
		return context.getArgument(name, Boolean.class);
	}

	@Override
	public Boolean parse(String word) throws CommandSyntaxException {
		if (word.equals("true") || word.equals("false"))
			return Boolean.valueOf(word);
		throw new CommandSyntaxException("Invalid boolean, expected true or false but found '" + word + "'");
	}

	@Override
	public CompletableFuture<Suggestions> listSuggestions(CommandContext<?> context, SuggestionsBuilder builder) {
		// The prefix test is case-sensitive here, whereas brigadier lowercases the typed text
		// first.
		for (String value : new String[] { "true", "false" })
			if (value.startsWith(builder.getRemaining()))
				builder.suggest(value);
		return builder.buildFuture();
	}
}

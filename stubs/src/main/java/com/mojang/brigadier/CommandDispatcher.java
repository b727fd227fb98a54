// Stand-in for Mojang's brigadier: holds the command tree, runs command lines and completes words.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
	private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null, null);

	public void register(LiteralArgumentBuilder<S> command) {
		root.addChild(command.build());
	}

	/** Runs the command line (without its slash) for the source. */
	public int execute(String input, S source) throws CommandSyntaxException {
		CommandContext<S> context = new CommandContext<>(source);
		// Words come from splitting on every single space, with no quoting as brigadier's reader
		// has, so two spaces in a row give an empty word.
		String[] words = input.split(" ", -1);
		CommandNode<S> node = walk(words, words.length, context);
		if (node.command == null)
			throw new CommandSyntaxException("Unknown or incomplete command: " + input);
		return node.command.run(context);
	}

	/** The completions for the last word of a partial command line. */
	public List<String> suggest(String input, S source) {
		// Brigadier's own dispatcher has no such method; there, completion goes through parse and
		// getCompletionSuggestions, which return a future.
		List<String> result = new ArrayList<>();
		CommandContext<S> context = new CommandContext<>(source);
		String[] words = input.split(" ", -1);
		String last = words[words.length - 1];
		try {
			CommandNode<S> node = walk(words, words.length - 1, context);
			for (CommandNode<S> child : node.children.values()) {
				if (!child.requirement.test(source))
					continue;
				if (child.type == null) {
					if (child.name.startsWith(last))
						result.add(child.name);
					continue;
				}
				SuggestionsBuilder builder = new SuggestionsBuilder(input, input.length() - last.length());
				result.addAll((child.suggestions != null ? child.suggestions.getSuggestions(context, builder)
						: child.type.listSuggestions(context, builder)).join().list);
			}
		} catch (CommandSyntaxException e) {
			// A line that does not parse up to its last word offers nothing.
		}
		return result;
	}

	private CommandNode<S> walk(String[] words, int count, CommandContext<S> context) throws CommandSyntaxException {
		CommandNode<S> node = root;
		for (int i = 0; i < count; i++) {
			node = next(node, words[i], context);
		}
		return node;
	}

	private CommandNode<S> next(CommandNode<S> node, String word, CommandContext<S> context)
			throws CommandSyntaxException {
		CommandNode<S> literal = node.children.get(word);
		if (literal != null && literal.type == null && literal.requirement.test(context.getSource()))
			return literal;
		CommandSyntaxException error = null;
		for (CommandNode<S> child : node.children.values()) {
			if (child.type == null || !child.requirement.test(context.getSource()))
				continue;
			try {
				context.arguments.put(child.name, child.type.parse(word));
				return child;
			} catch (CommandSyntaxException e) {
				error = error == null ? e : error;
			}
		}
		throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command at '" + word + "'");
	}
}

// Stand-in for Mojang's brigadier: one node of the command tree, a literal word or an argument.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
	public final String name;
	/** Null for a literal node. */
	public final ArgumentType<?> type;
	public final Predicate<S> requirement;
	public final SuggestionProvider<S> suggestions;
	public Command<S> command;
	public final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

	public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, SuggestionProvider<S> suggestions,
			Command<S> command) {
		this.name = name;
		this.type = type;
		this.requirement = requirement;
		this.suggestions = suggestions;
		this.command = command;
	}

	/** A child registered again under the same name merges into the one already there. */
	public void addChild(CommandNode<S> node) {
		CommandNode<S> existing = children.get(node.name);
		if (existing == null) {
			children.put(node.name, node);
			return;
		}
		if (node.command != null)
			existing.command = node.command;
		node.children.values().forEach(existing::addChild);
	}
}

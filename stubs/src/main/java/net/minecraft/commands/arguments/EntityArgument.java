// Stand-in for Minecraft's entity argument: @s, @p, @a, @e or a player's name, resolved when the command runs.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<String> {
	private final boolean playersOnly;

	private EntityArgument(boolean playersOnly) {
		this.playersOnly = playersOnly;
	}

	public static EntityArgument m_91460_() {
		return new EntityArgument(false);
	}

	public static EntityArgument m_91470_() {
		return new EntityArgument(true);
	}

	@Override
	public String parse(String word) throws CommandSyntaxException {
		if (playersOnly && word.equals("@e"))
			throw new CommandSyntaxException("Only players may be affected by this command, but the provided selector includes entities");
		return word;
	}

	public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name)
			throws CommandSyntaxException {
		List<ServerPlayer> players = select(context, name).stream().filter(ServerPlayer.class::isInstance)
				.map(ServerPlayer.class::cast).toList();
		if (players.isEmpty())
			throw new CommandSyntaxException("No player was found");
		return players;
	}

	public static Collection<? extends Entity> m_91461_(CommandContext<CommandSourceStack> context, String name)
			throws CommandSyntaxException {
		List<Entity> entities = select(context, name);
		if (entities.isEmpty())
			throw new CommandSyntaxException("No entity was found");
		return entities;
	}

	private static List<Entity> select(CommandContext<CommandSourceStack> context, String name) {
		String selector = context.getArgument(name, String.class);
		CommandSourceStack source = context.getSource();
		List<ServerPlayer> players = source.m_81377_().players();
		Entity self = source.entity;
		return switch (selector) {
			case "@s" -> self == null ? List.of() : List.of(self);
			case "@a" -> List.copyOf(players);
			case "@e" -> List.copyOf(source.m_81377_().overworld.entities);
			// With no source entity every distance is 0, so the first player in list order wins;
			// Minecraft measures from the source's position instead.
			case "@p" -> players.stream().min(Comparator.comparingDouble(p -> self == null ? 0
					: Math.pow(p.x - self.x, 2) + Math.pow(p.y - self.y, 2) + Math.pow(p.z - self.z, 2)))
					.<List<Entity>>map(List::of).orElse(List.of());
			default -> players.stream().filter(p -> p.name.equals(selector)).<Entity>map(p -> p).toList();
		};
	}

	@Override
	public CompletableFuture<Suggestions> listSuggestions(CommandContext<?> context, SuggestionsBuilder builder) {
		List<String> names = new ArrayList<>(List.of("@s", "@p", "@a", "@e"));
		((CommandSourceStack) context.getSource()).m_81377_().players().forEach(p -> names.add(p.name));
		names.stream().filter(n -> n.startsWith(builder.getRemaining()) && !(playersOnly && n.equals("@e")))
				.forEach(builder::suggest);
		return builder.buildFuture();
	}
}

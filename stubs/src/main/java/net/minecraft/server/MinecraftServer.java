// Stand-in for Minecraft's integrated server: one level, the command tree and the advancements.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.PrintStream;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class MinecraftServer {
	public final PrintStream out;
	public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
	private final ServerAdvancementManager advancements = new ServerAdvancementManager();
	public final ServerLevel overworld = new ServerLevel(this, new ResourceKey<>(new ResourceLocation("minecraft", "overworld")));

	public MinecraftServer(PrintStream out) {
		this.out = out;
	}

	public ServerAdvancementManager m_129889_() {
		return advancements;
	}

	/**
	 * The player entities of the one level, gathered anew on each call; Minecraft keeps a separate
	 * player list.
	 */
	public List<ServerPlayer> players() {
		return overworld.entities.stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
	}

	/** Runs a command that the player sent, with the player's permission level, and returns its result (0 when it failed). */
	public int runCommand(ServerPlayer player, String command) {
		CommandSourceStack source = new CommandSourceStack(player, this, player.permissionLevel);
		try {
			return dispatcher.execute(command, source);
		} catch (CommandSyntaxException e) {
			source.m_81352_(Component.m_237113_(e.getMessage()));
		} catch (RuntimeException e) {
			source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command: " + e));
		}
		return 0;
	}
}

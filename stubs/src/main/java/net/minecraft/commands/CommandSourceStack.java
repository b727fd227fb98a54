// Stand-in for Minecraft's command source: who runs a command, with which permission level.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
	public final Entity entity;
	private final MinecraftServer server;
	private final int permissionLevel;

	public CommandSourceStack(Entity entity, MinecraftServer server, int permissionLevel) {
		this.entity = entity;
		this.server = server;
		this.permissionLevel = permissionLevel;
	}

	public boolean m_6761_(int level) {
		return permissionLevel >= level;
	}

	/**
	 * The broadcastToOps flag is ignored here; Minecraft can also show the message to other
	 * operators.
	 */
	public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
		send(message.get());
	}

	public void m_81352_(Component message) {
		send(message);
	}

	private void send(Component message) {
		if (entity instanceof ServerPlayer player)
			player.sendSystemMessage(message);
		else
			server.out.println(message.getString());
	}

	public ServerPlayer m_81375_() throws CommandSyntaxException {
		if (entity instanceof ServerPlayer player)
			return player;
		throw new CommandSyntaxException("A player is required to run this command here");
	}

	public MinecraftServer m_81377_() {
		return server;
	}
}

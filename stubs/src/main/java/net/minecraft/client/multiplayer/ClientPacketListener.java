// Stand-in for Minecraft's client connection: what the client sends to the server, as its player.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
	public final ServerPlayer player;

	public ClientPacketListener(ServerPlayer player) {
		this.player = player;
	}

	public void m_246623_(String command) {
		player.m_20194_().runCommand(player, command);
	}
}

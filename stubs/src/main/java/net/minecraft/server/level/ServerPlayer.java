// Stand-in for Minecraft's server-side player: game mode, advancements, permission level and chat.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
	public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
	private final PlayerAdvancements advancements = new PlayerAdvancements();
	public final int permissionLevel;

	public ServerPlayer(ServerLevel level, GameProfile profile, int permissionLevel) {
		super(level, profile);
		this.permissionLevel = permissionLevel;
	}

	public boolean m_143403_(GameType gameType) {
		if (f_8941_.gameType == gameType)
			return false;
		f_8941_.gameType = gameType;
		return true;
	}

	public PlayerAdvancements m_8960_() {
		return advancements;
	}

	/** What the player reads in chat. */
	public void sendSystemMessage(Component message) {
		// Printed on the server's output stream rather than sent to a client as in Minecraft.
		m_20194_().out.println(message.getString());
	}
}

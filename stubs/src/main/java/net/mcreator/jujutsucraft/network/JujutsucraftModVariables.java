// Stand-in for JujutsuCraft's player variables, attached to each player as a capability.
package net.mcreator.jujutsucraft.network;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.capabilities.Capability;

public class JujutsucraftModVariables {
	public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = new Capability<>();

	public static class PlayerVariables {
		public double PlayerCursePower;
		public double PlayerCursePowerMAX;
		public double PlayerCursePowerFormer;
		public double PlayerCurseTechnique;
		public double PlayerCurseTechnique2;
		public double PlayerSelectCurseTechnique;
		public double PlayerLevel;
		public boolean PhysicalAttack;
		public boolean noChangeTechnique;

		/** The client of the stand-in game reads these same variables, so there is nothing to send. */
		public void syncPlayerVariables(Entity entity) {
		}
	}
}

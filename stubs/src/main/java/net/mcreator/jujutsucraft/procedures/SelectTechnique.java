// Stand-in helper of the JujutsuCraft select procedures: sets the entity's technique and syncs it.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;

class SelectTechnique {
	static void select(Entity entity, double technique) {
		entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(variables -> {
			variables.PlayerCurseTechnique = technique;
			variables.syncPlayerVariables(entity);
		});
	}
}

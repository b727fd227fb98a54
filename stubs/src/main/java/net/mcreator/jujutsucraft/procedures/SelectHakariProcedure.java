// Stand-in for JujutsuCraft's procedure that selects technique 30.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class SelectHakariProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		SelectTechnique.select(entity, 30);
	}
}

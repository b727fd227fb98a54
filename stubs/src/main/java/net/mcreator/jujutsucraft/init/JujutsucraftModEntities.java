// Stand-in for JujutsuCraft's entity types.
package net.mcreator.jujutsucraft.init;

import java.util.function.Supplier;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class JujutsucraftModEntities {
	private static final EntityType<Entity> BLACK_FLASH = new EntityType<>(level -> new Entity("entity_black_flash", level));
	public static final Supplier<EntityType<Entity>> ENTITY_BLACK_FLASH = () -> BLACK_FLASH;
}

// Stand-in for Minecraft's entity type: makes entities of one kind.
package net.minecraft.world.entity;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
	private final Function<Level, T> factory;

	public EntityType(Function<Level, T> factory) {
		this.factory = factory;
	}

	/** A new entity at the block's centre, added to the level. */
	public T m_262496_(ServerLevel level, BlockPos pos, MobSpawnType reason) {
		T entity = factory.apply(level);
		entity.x = pos.x() + 0.5;
		entity.y = pos.y();
		entity.z = pos.z() + 0.5;
		level.entities.add(entity);
		return entity;
	}
}

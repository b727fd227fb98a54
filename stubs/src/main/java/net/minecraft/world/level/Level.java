// Stand-in for Minecraft's level: its dimension, side and random source.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;

/**
 * Unlike Minecraft's abstract Level, this stub is concrete.
 */
public class Level implements LevelAccessor {
	private final ResourceKey<Level> dimension;
	private final boolean clientSide;
	private final RandomSource random = new RandomSource();

	public Level(ResourceKey<Level> dimension, boolean clientSide) {
		this.dimension = dimension;
		this.clientSide = clientSide;
	}

	public boolean m_5776_() {
		return clientSide;
	}

	public ResourceKey<Level> m_46472_() {
		return dimension;
	}

	public RandomSource m_213780_() {
		return random;
	}
}

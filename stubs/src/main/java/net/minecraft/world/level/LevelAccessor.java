// Stand-in for Minecraft's level view that procedures receive.
package net.minecraft.world.level;

public interface LevelAccessor {
}

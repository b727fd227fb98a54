// Stand-in for Minecraft's reason an entity was spawned.
package net.minecraft.world.entity;

public enum MobSpawnType {
	MOB_SUMMONED
}

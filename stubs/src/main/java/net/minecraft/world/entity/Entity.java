// Stand-in for Minecraft's entity, with the persistent data and capabilities that Forge adds.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public class Entity {
	public int f_19797_;
	public final String name;
	private final Level level;
	public double x, y, z;
	public float yRot;
	public boolean sprinting;
	private final CompoundTag persistentData = new CompoundTag();
	public final Map<Capability<?>, Object> capabilities = new HashMap<>();

	public Entity(String name, Level level) {
		this.name = name;
		this.level = level;
	}

	public Level m_9236_() {
		return level;
	}

	public double m_20185_() {
		return x;
	}

	public double m_20186_() {
		return y;
	}

	public double m_20189_() {
		return z;
	}

	public BlockPos m_20183_() {
		return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}

	public void m_146922_(float yRot) {
		this.yRot = yRot;
	}

	public boolean m_20142_() {
		return sprinting;
	}

	public MinecraftServer m_20194_() {
		return level instanceof ServerLevel serverLevel ? serverLevel.m_7654_() : null;
	}

	public Component m_7755_() {
		return Component.m_237113_(name);
	}

	/**
	 * The plain name only, without the team formatting and hover text that Minecraft adds to a
	 * display name.
	 */
	public Component m_5446_() {
		return m_7755_();
	}

	public CompoundTag getPersistentData() {
		return persistentData;
	}

	@SuppressWarnings("unchecked")
	public <T> LazyOptional<T> getCapability(Capability<T> capability, Object side) {
		return LazyOptional.of((T) capabilities.get(capability));
	}
}

// Stand-in for Forge's record of a config that a mod registered.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public record ModConfig(Type type, ForgeConfigSpec spec, String modId) {
	public enum Type {
		COMMON
	}

	public String fileName() {
		return modId + "-" + type.name().toLowerCase() + ".toml";
	}
}

// Stand-in for Forge's loading context of the mod being constructed.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
	/**
	 * Unlike Forge's per-thread context, one instance serves every mod.
	 */
	private static final ModLoadingContext CONTEXT = new ModLoadingContext();
	public String activeModId;
	public final List<ModConfig> configs = new ArrayList<>();

	public static ModLoadingContext get() {
		return CONTEXT;
	}

	public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
		configs.add(new ModConfig(type, spec, activeModId));
	}
}

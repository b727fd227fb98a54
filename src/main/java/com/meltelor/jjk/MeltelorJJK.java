/*
 * Mod entry point: Forge builds this class on load, and its constructor registers the common
 * config spec and then the network channel's packets. MODID also names the mod's logger.
 */
package com.meltelor.jjk;

import com.meltelor.jjk.config.JJKConfig;
import com.meltelor.jjk.network.JJKNetwork;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(MeltelorJJK.MODID)
public class MeltelorJJK {
    public static final String MODID = "jjk_command_addon";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    public MeltelorJJK() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, JJKConfig.COMMON_SPEC);
        JJKNetwork.register();
    }
}

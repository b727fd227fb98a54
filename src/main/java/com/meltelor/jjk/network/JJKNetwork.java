/*
 * Holds the mod's one Forge network channel. Both sides must offer the same protocol string, "1",
 * or the connection is refused.
 */
package com.meltelor.jjk.network;

import com.meltelor.jjk.MeltelorJJK;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class JJKNetwork {
    private static final String PROTOCOL_VERSION = "1";

    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(MeltelorJJK.MODID, "main"),
            () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

    public static void register() {
        // Message id 0 is OpenGuiPacket on both sides; register runs once, from the mod's
        // constructor.
        INSTANCE.registerMessage(0, OpenGuiPacket.class, OpenGuiPacket::encode, OpenGuiPacket::new,
                OpenGuiPacket::handle);
    }
}

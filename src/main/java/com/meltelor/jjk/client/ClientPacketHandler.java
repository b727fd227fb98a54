/*
 * Client-only entry point that builds a JJKMainScreen from a received CompoundTag and hands the
 * new screen to m_91152_ on the m_91087_() instance.
 */
package com.meltelor.jjk.client;

import com.meltelor.jjk.client.gui.JJKMainScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Dispatcher d'enregistrement client pour les paquets spécifiques à UI
 */
@OnlyIn(Dist.CLIENT)
public class ClientPacketHandler {
	public static void openMainScreen(CompoundTag data) {
		Minecraft.m_91087_().m_91152_(new JJKMainScreen(data));
	}
}

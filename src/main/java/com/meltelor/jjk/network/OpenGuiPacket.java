/*
 * Carries one NBT compound over JJKNetwork. encode writes it to the buffer, the buffer constructor
 * reads it back in the same form, and handle queues the screen opening onto the game thread.
 */
package com.meltelor.jjk.network;

import com.meltelor.jjk.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: opens the main screen with the state tag it carries.
 */
public class OpenGuiPacket {
    private final CompoundTag data;

    public OpenGuiPacket(CompoundTag data) {
        this.data = data;
    }

    public OpenGuiPacket(FriendlyByteBuf buf) {
        this(buf.m_130260_());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130079_(data);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        // DistExecutor runs the inner lambda only on the client, so the client handler class is
        // never loaded on a dedicated server.
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.openMainScreen(data)));
        context.get().setPacketHandled(true);
    }
}

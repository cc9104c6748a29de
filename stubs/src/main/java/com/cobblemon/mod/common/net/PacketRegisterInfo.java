// Stand-in for Cobblemon's PacketRegisterInfo (a packet's id, codec and handler); the game here is a stand-in.
package com.cobblemon.mod.common.net;

import com.cobblemon.mod.common.api.net.NetworkPacket;
import com.cobblemon.mod.common.api.net.PacketHandler;

import java.util.function.Function;

import net.minecraft.class_9129;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PacketRegisterInfo<T extends NetworkPacket<T>> {
    private final CustomPacketPayload.Type<T> payloadId;
    private final StreamCodec<class_9129, T> codec;

    /**
     * This stub ignores the handler and keeps no reference to it, whereas Cobblemon's class keeps
     * it for registering the packet.
     */
    public PacketRegisterInfo(ResourceLocation id, Function<class_9129, T> decoder, PacketHandler<T> handler,
                              StreamCodec<class_9129, T> codec) {
        this.payloadId = new CustomPacketPayload.Type<>(id);
        this.codec = codec != null ? codec
                : StreamCodec.of((buffer, packet) -> packet.encode((RegistryFriendlyByteBuf) buffer), decoder);
    }

    public CustomPacketPayload.Type<T> getPayloadId() { return payloadId; }
    public StreamCodec<class_9129, T> getCodec() { return codec; }
}

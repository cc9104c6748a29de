// Stand-in for Cobblemon's NetworkPacket (a payload Cobblemon's network layer can carry); the game here is a stand-in.
package com.cobblemon.mod.common.api.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public interface NetworkPacket<T extends NetworkPacket<T>> extends CustomPacketPayload {
    ResourceLocation getId();

    void encode(RegistryFriendlyByteBuf buffer);

    @Override
    default CustomPacketPayload.Type<T> type() {
        return new CustomPacketPayload.Type<>(getId());
    }
}

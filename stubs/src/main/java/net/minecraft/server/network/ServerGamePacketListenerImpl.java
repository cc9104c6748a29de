// Stand-in for Minecraft's ServerGamePacketListenerImpl: a server player's end of the connection.
package net.minecraft.server.network;

import net.minecraft.class_634;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import standin.net.PayloadChannels;

public class ServerGamePacketListenerImpl {
    public final class_634 standinClient;

    public ServerGamePacketListenerImpl(class_634 client) {
        this.standinClient = client;
    }

    public void send(CustomPacketPayload payload) {
        PayloadChannels.send(standinClient, payload);
    }
}

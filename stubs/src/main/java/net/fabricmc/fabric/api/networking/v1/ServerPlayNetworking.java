// Stand-in for Fabric API's ServerPlayNetworking.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.level.ServerPlayer;
import standin.net.PayloadChannels;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    public static void send(class_3222 player, class_8710 payload) {
        PayloadChannels.send(((ServerPlayer) player).connection.standinClient, payload);
    }
}

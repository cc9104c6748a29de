/*
 * Registers the capture-discovery payload for server-to-client play traffic and binds the shared
 * network hub to a sender that pushes packets through Fabric networking. Server lifecycle events
 * keep a reference to the running server so that UUID-based sends can resolve a player. Common
 * initialisation runs last. A UUID send made before SERVER_STARTED or after SERVER_STOPPED finds
 * no server and is dropped silently.
 */
package com.brarilia.catchindicator.fabric;

import com.brarilia.catchindicator.CatchIndicator;
import com.brarilia.catchindicator.network.CaptureDiscoveryPacket;
import com.brarilia.catchindicator.network.CatchIndicatorNetwork;

import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class CatchIndicatorFabric implements ModInitializer {

    /** Références serveur, à jour entre SERVER_STARTED et SERVER_STOPPED. */
    private static MinecraftServer currentServer;

    /**
     * The payload type is registered before the sender is bound, so the sender only handles an id
     * Fabric already knows.
     */
    @Override
    public void onInitialize() {
        // Enregistre le payload S2C Fabric
        PayloadTypeRegistry.playS2C().register(
                CatchIndicatorNetwork.CAPTURE_DISCOVERY.getPayloadId(),
                CatchIndicatorNetwork.CAPTURE_DISCOVERY.getCodec());

        // Lie le sender Fabric au hub réseau partagé
        CatchIndicatorNetwork.setSender(new CatchIndicatorNetwork.Sender() {
            @Override
            public void send(ServerPlayer player, CaptureDiscoveryPacket packet) {
                ServerPlayNetworking.send(player, packet);
            }

            @Override
            public void send(UUID playerUuid, CaptureDiscoveryPacket packet) {
                // With no running server there is nothing to look the UUID up in, so the packet is
                // discarded.
                if (currentServer == null) return;
                class_3222 player = currentServer.method_3760().method_14602(playerUuid);
                // A null result means no player matched the UUID, for example one who has logged
                // out, and nothing is sent.
                if (player != null) {
                    ServerPlayNetworking.send(player, packet);
                }
            }
        });

        // The server reference is only written by these two listeners.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> currentServer = server);
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> currentServer = null);

        // Initialisation commune
        CatchIndicator.init();
    }
}

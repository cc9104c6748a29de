/*
 * Static front for sending discovery packets. Platform code installs a Sender through setSender,
 * and each send method builds a CaptureDiscoveryPacket and hands it to that Sender. Before a
 * Sender is set, or when the target is null, the calls quietly do nothing. CAPTURE_DISCOVERY
 * supplies the id and decoder that the NeoForge registrar reads.
 */
package com.brarilia.catchindicator.network;

import com.cobblemon.mod.common.api.net.PacketHandler;
import com.cobblemon.mod.common.net.PacketRegisterInfo;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public final class CatchIndicatorNetwork {
    /**
     * The decoder casts the raw buffer to RegistryFriendlyByteBuf, so any other buffer type fails
     * with ClassCastException.
     */
    public static final PacketRegisterInfo<CaptureDiscoveryPacket> CAPTURE_DISCOVERY = new PacketRegisterInfo<>(
            CaptureDiscoveryPacket.ID,
            buffer -> CaptureDiscoveryPacket.decode((RegistryFriendlyByteBuf) buffer),
            new PacketHandler<CaptureDiscoveryPacket>() {
            },
            null
    );

    /**
     * Stays null until setSender runs, and every send method checks it before use.
     */
    private static Sender sender;

    private CatchIndicatorNetwork() {
    }

    public static void setSender(Sender value) {
        sender = value;
    }

    /**
     * This builds a packet with status "CAUGHT" and previous status "UNKNOWN".
     */
    public static void sendCaptureDiscovery(ServerPlayer player, String speciesId, String formName) {
        if (player == null || sender == null) return;
        sender.send(player, new CaptureDiscoveryPacket(speciesId, formName));
    }

    public static void sendPokedexDiscovery(UUID playerUuid, String speciesId, String formName, String status) {
        // The previous status defaults to "UNKNOWN", just as decode does for a three-string
        // buffer.
        sendPokedexDiscovery(playerUuid, speciesId, formName, status, "UNKNOWN");
    }

    public static void sendPokedexDiscovery(UUID playerUuid, String speciesId, String formName, String status, String previousStatus) {
        if (playerUuid == null || sender == null) return;
        sender.send(playerUuid, new CaptureDiscoveryPacket(speciesId, formName, status, previousStatus));
    }

    // The client handler is looked up reflectively so this class stays safe to load on a server.
    public static void handleCaptureDiscoveryClient(CaptureDiscoveryPacket packet) {
        // handle must be public and static. If the class or method is missing, or handle throws
        // (wrapped as InvocationTargetException), the packet is dropped without notice.
        try {
            Class<?> handlerClass = Class.forName("com.brarilia.catchindicator.client.CaptureDiscoveryClientHandler");
            handlerClass.getMethod("handle", CaptureDiscoveryPacket.class).invoke(null, packet);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    public interface Sender {
        void send(ServerPlayer player, CaptureDiscoveryPacket packet);

        void send(UUID playerUuid, CaptureDiscoveryPacket packet);
    }
}

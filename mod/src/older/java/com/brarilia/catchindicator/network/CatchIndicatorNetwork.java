package com.brarilia.catchindicator.network;

import com.cobblemon.mod.common.api.net.PacketHandler;
import com.cobblemon.mod.common.net.PacketRegisterInfo;

import java.util.UUID;

import net.minecraft.class_3222;

/**
 * Hub réseau plateforme du système de découverte.
 *
 * Chaque plateforme appelle {@link #setSender} une fois
 * pour lier son implémentation d'envoi, puis les appels de commun code
 * ({@link #sendCaptureDiscovery}) se répartissent automatiquement.
 */
public final class CatchIndicatorNetwork {

    // ── Pattern plateforme-neutre ─────────────────────────────────────────────

    /** Implémentation d'envoi fournie par chaque plateforme. */
    public interface Sender {
        /**
         * Two overloads: one takes an online player, the other a UUID the platform resolves
         * itself.
         */
        void send(class_3222 player, CaptureDiscoveryPacket packet);
        void send(UUID playerUuid, CaptureDiscoveryPacket packet);
    }

    /**
     * Null until a platform calls setSender. Until then every send method returns without sending.
     * A later call replaces the earlier sender.
     */
    private static Sender sender;

    public static void setSender(Sender value) { sender = value; }

    // ── PacketRegisterInfo ────────────────────────────────────────────────────

    public static final PacketRegisterInfo<CaptureDiscoveryPacket> CAPTURE_DISCOVERY =
            new PacketRegisterInfo<>(
                    CaptureDiscoveryPacket.ID,
                    buf -> CaptureDiscoveryPacket.decode(buf),
                    new PacketHandler<CaptureDiscoveryPacket>() {},
                    null
            );

    private CatchIndicatorNetwork() {}

    // ── Envoi serveur → joueur ────────────────────────────────────────────────

    public static void sendCaptureDiscovery(class_3222 player, String speciesId, String formName) {
        if (player == null || sender == null) return;
        // Always carries status "CAUGHT" and previousStatus "UNKNOWN".
        sender.send(player, new CaptureDiscoveryPacket(speciesId, formName));
    }

    public static void sendPokedexDiscovery(UUID playerUuid, String speciesId,
                                             String formName, String status) {
        // "UNKNOWN" matches the default decode uses when the field is absent.
        sendPokedexDiscovery(playerUuid, speciesId, formName, status, "UNKNOWN");
    }

    public static void sendPokedexDiscovery(UUID playerUuid, String speciesId,
                                             String formName, String status,
                                             String previousStatus) {
        if (playerUuid == null || sender == null) return;
        sender.send(playerUuid, new CaptureDiscoveryPacket(speciesId, formName, status, previousStatus));
    }

    // ── Handler client (appelé par la plateforme après décodage) ─────────────

    /**
     * Délègue au handler client via réflexion pour éviter de charger
     * les classes client côté serveur dédié.
     */
    public static void handleCaptureDiscoveryClient(CaptureDiscoveryPacket packet) {
        try {
            // The class is looked up by name at call time, so this string must follow any rename
            // or move of the handler.
            Class<?> handlerClass = Class.forName(
                    "com.brarilia.catchindicator.client.CaptureDiscoveryClientHandler");
            // Expects a static handle(CaptureDiscoveryPacket). A failed lookup or an exception
            // thrown inside handle (wrapped as InvocationTargetException) is swallowed, and the
            // packet is dropped silently.
            handlerClass.getMethod("handle", CaptureDiscoveryPacket.class).invoke(null, packet);
        } catch (ReflectiveOperationException ignored) {
        }
    }
}

package com.brarilia.catchindicator.client;

import com.brarilia.catchindicator.network.CaptureDiscoveryPacket;

public final class CaptureDiscoveryClientHandler {
    private CaptureDiscoveryClientHandler() {
    }

    /**
     * Converts the wire status strings back to DiscoveryStatus before passing the discovery to the
     * refresh manager.
     */
    public static void handle(CaptureDiscoveryPacket packet) {
        PokedexRefreshManager.onServerPokedexDiscovery(
                packet.speciesId(),
                packet.formName(),
                DiscoveryStatus.fromString(packet.status()),
                DiscoveryStatus.fromString(packet.previousStatus())
        );
    }
}

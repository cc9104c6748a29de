package com.brarilia.catchindicator.client;

import com.brarilia.catchindicator.network.CaptureDiscoveryPacket;

public final class CaptureDiscoveryClientHandler {
    private CaptureDiscoveryClientHandler() {
    }

    /**
     * Converts the wire status back to DiscoveryStatus: a caught species is marked at once, and the
     * cache re-reads the client Pokedex for the rest.
     */
    public static void handle(CaptureDiscoveryPacket packet) {
        if (DiscoveryStatus.fromString(packet.status()) == DiscoveryStatus.CAUGHT) {
            PokedexRefreshManager.markSpeciesCaught(PokedexRefreshManager.buildDexKey(packet.speciesId(), packet.formName()));
        }
        PokedexRefreshManager.requestClientPokedexRefresh("server Pokedex discovery");
    }
}

package com.brarilia.catchindicator.client;

import com.brarilia.catchindicator.network.CaptureDiscoveryPacket;

public final class CaptureDiscoveryClientHandler {
    private CaptureDiscoveryClientHandler() {
    }

    /**
     * Converts the wire statuses back to DiscoveryStatus: a caught species the player already knew
     * is marked at once; a new one is left to the client's own Pokedex sync, which announces it. The
     * cache re-reads the client Pokedex either way.
     */
    public static void handle(CaptureDiscoveryPacket packet) {
        if (DiscoveryStatus.fromString(packet.status()) == DiscoveryStatus.CAUGHT
                && DiscoveryStatus.fromString(packet.previousStatus()) != DiscoveryStatus.UNKNOWN) {
            PokedexRefreshManager.markSpeciesCaught(PokedexRefreshManager.buildDexKey(packet.speciesId(), packet.formName()));
        }
        PokedexRefreshManager.requestClientPokedexRefresh("server Pokedex discovery");
    }
}

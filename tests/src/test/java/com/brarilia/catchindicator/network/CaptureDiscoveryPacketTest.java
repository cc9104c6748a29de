/*
 * Checks the capture discovery payload: encoding and decoding through the codec registered in
 * CatchIndicatorNetwork, decoding a shorter three-string payload, and how the client handler
 * updates the static PokedexRefreshManager cache.
 */
package com.brarilia.catchindicator.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brarilia.catchindicator.client.CatchIndicatorClientConfig;
import com.brarilia.catchindicator.client.PokedexRefreshManager;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;

import org.junit.jupiter.api.Test;

/** The payload's codec, as both loaders register it. */
class CaptureDiscoveryPacketTest {
    /**
     * The list follows the record's four strings in order, so one comparison checks them all.
     */
    private static List<String> fields(CaptureDiscoveryPacket packet) {
        return List.of(packet.speciesId(), packet.formName(), packet.status(), packet.previousStatus());
    }

    @Test
    void codecRoundTripsAllFourStrings() {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        CatchIndicatorNetwork.CAPTURE_DISCOVERY.getCodec().encode(buffer,
                new CaptureDiscoveryPacket("cobblemon:vulpix", "Alolan", "CAUGHT", "SEEN"));
        CaptureDiscoveryPacket decoded = CatchIndicatorNetwork.CAPTURE_DISCOVERY.getCodec().decode(buffer);
        assertEquals(List.of("cobblemon:vulpix", "Alolan", "CAUGHT", "SEEN"), fields(decoded));
        // Nothing is left unread, so decode takes exactly the bytes that encode wrote.
        assertEquals(0, buffer.readableBytes());
    }

    @Test
    void threeStringPayloadDecodesWithUnknownPreviousStatus() {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        // Only the species, an empty form name and the status are written. The missing fourth
        // string decodes as UNKNOWN instead of failing.
        buffer.writeUtf("cobblemon:eevee").writeUtf("").writeUtf("SEEN");
        assertEquals(List.of("cobblemon:eevee", "", "SEEN", "UNKNOWN"),
                fields(CatchIndicatorNetwork.CAPTURE_DISCOVERY.getCodec().decode(buffer)));
    }

    @Test
    void aDecodedCaughtDiscoveryMarksOnlyAKnownSpeciesCaughtOnTheClient() {
        // The client config and cache are static, so the mod is enabled and the cache emptied
        // first, keeping earlier state out of the check.
        CatchIndicatorClientConfig.setEnabled(true);
        PokedexRefreshManager.clearClientCache();
        // A previous status of SEEN means the species is already known, so the caught status is
        // applied. It is then looked up by the id path, without the namespace.
        CatchIndicatorNetwork.handleCaptureDiscoveryClient(new CaptureDiscoveryPacket("cobblemon:snorlax", "", "CAUGHT", "SEEN"));
        assertTrue(PokedexRefreshManager.isSpeciesCaught("snorlax"));
        // A species new to the player is left to the client Pokedex sync, which announces it.
        CatchIndicatorNetwork.handleCaptureDiscoveryClient(new CaptureDiscoveryPacket("cobblemon:eevee", "", "CAUGHT", "UNKNOWN"));
        assertFalse(PokedexRefreshManager.isSpeciesCaught("eevee"));
        // The cache is cleared again so this test's caught species does not leak into later tests.
        PokedexRefreshManager.clearClientCache();
    }
}

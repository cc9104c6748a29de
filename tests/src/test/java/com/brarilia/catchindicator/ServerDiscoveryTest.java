/*
 * Drives a server-side PokedexManager through Cobblemon's Pokedex change events and records what
 * CatchIndicator's network sender is asked to deliver, checking that only upward progress becomes
 * a packet. dex() initialises the mod, installs a recording sender and returns a manager for a
 * fresh player UUID. Each test then calls set and compares the recorded lines in send order.
 * Packets are recorded only through the UUID-addressed send; the ServerPlayer overload is left
 * empty.
 */
package com.brarilia.catchindicator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brarilia.catchindicator.network.CaptureDiscoveryPacket;
import com.brarilia.catchindicator.network.CatchIndicatorNetwork;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.PokedexDataChangedEvent;
import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import com.cobblemon.mod.common.api.pokedex.PokedexManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** The server's progression rule: only upward Pokedex moves reach the player. */
class ServerDiscoveryTest {
    /**
     * Filled by the recording sender, one line per packet in the order sent.
     */
    private final List<String> sent = new ArrayList<>();

    private PokedexManager dex() {
        CatchIndicator.init();
        CatchIndicatorNetwork.setSender(new CatchIndicatorNetwork.Sender() {
            @Override
            public void send(ServerPlayer player, CaptureDiscoveryPacket packet) {
            }

            @Override
            public void send(UUID playerUuid, CaptureDiscoveryPacket packet) {
                // Each packet becomes "species status from previous", for example
                // "cobblemon:pikachu SEEN from UNKNOWN", so assertions compare plain strings.
                sent.add(packet.speciesId() + " " + packet.status() + " from " + packet.previousStatus());
            }
        });
        return PokedexManager.of(UUID.randomUUID());
    }

    @Test
    void onlyUpwardMovesAreSent() {
        PokedexManager dex = dex();
        class_2960 pikachu = class_2960.method_60654("cobblemon:pikachu");
        // Trace: this first SEEN moves UNKNOWN to SEEN and sends. The repeat SEEN is no change.
        // OWNED goes out as CAUGHT from SEEN. The final SEEN would be a downward move and sends
        // nothing, so exactly two lines are expected.
        dex.set(pikachu, null, PokedexEntryProgress.SEEN);
        dex.set(pikachu, null, PokedexEntryProgress.SEEN);
        dex.set(pikachu, null, PokedexEntryProgress.OWNED);
        dex.set(pikachu, null, PokedexEntryProgress.SEEN);
        assertEquals(List.of("cobblemon:pikachu SEEN from UNKNOWN", "cobblemon:pikachu CAUGHT from SEEN"), sent);
    }

    @Test
    void postWithoutPreSendsNothing() {
        PokedexManager dex = dex();
        List<PokedexDataChangedEvent.Post> posts = new ArrayList<>();
        // LOWEST priority lets the test capture the Post event that set fires, so that same object
        // can be posted again below.
        CobblemonEvents.POKEDEX_DATA_CHANGED_POST.subscribe(Priority.LOWEST, posts::add);
        dex.set(class_2960.method_60654("cobblemon:eevee"), null, PokedexEntryProgress.OWNED);
        PokedexDataChangedEvent.Post post = posts.get(posts.size() - 1);
        // Cleared so that only the two re-posted events below can add lines.
        sent.clear();
        // Its Pre was used up by the first delivery; another player's Post never had one.
        CobblemonEvents.POKEDEX_DATA_CHANGED_POST.post(post);
        // A Post for a random player whose change never went through set, reusing the captured
        // record, must also produce no packet.
        CobblemonEvents.POKEDEX_DATA_CHANGED_POST.post(new PokedexDataChangedEvent.Post(
                UUID.randomUUID(), post.getRecord(), PokedexEntryProgress.OWNED));
        assertEquals(List.of(), sent);
    }
}

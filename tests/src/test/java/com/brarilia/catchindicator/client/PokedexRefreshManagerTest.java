/*
 * Tests PokedexRefreshManager's client status cache and discovery popups through its testing
 * hooks. Snapshots built from short strings are applied as full syncs, incremental updates, or the
 * end of a Pokedex action, and popups go to a list instead of the screen. setUp enables the mod
 * and popups, clears the cache, installs the sinks and opens a session for one fixed player on
 * "local:world". tearDown removes the sinks and clears again, because the manager's state is
 * static and would otherwise carry into the next test.
 */
package com.brarilia.catchindicator.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;
import com.cobblemon.mod.common.client.CobblemonClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The client Pokedex cache's rules, through its test hooks. */
class PokedexRefreshManagerTest {
    /**
     * One UUID for the whole class, so reopening a session with it counts as the same player
     * returning.
     */
    private static final UUID PLAYER = UUID.randomUUID();
    private final List<String> popups = new ArrayList<>();

    @BeforeEach
    void setUp() {
        CatchIndicatorClientConfig.setEnabled(true);
        CatchIndicatorClientConfig.setDiscoveryPopups(true);
        PokedexRefreshManager.clearClientCache();
        // Species popups record the id; form popups record "species#form", for example
        // "cobblemon:vulpix#alolan".
        PokedexRefreshManager.setDiscoveryPopupSinksForTesting(popups::add, (species, form) -> popups.add(species + "#" + form));
        PokedexRefreshManager.startOrUpdateSession("local:world", PLAYER);
    }

    @AfterEach
    void tearDown() {
        PokedexRefreshManager.clearDiscoveryPopupSinksForTesting();
        PokedexRefreshManager.clearClientCache();
        CatchIndicatorClientConfig.setDiscoveryPopups(false);
    }

    /** "id=SEEN" or "id=CAUGHT" entries, and "#form" keys. */
    private static PokedexRefreshManager.PokedexSnapshot snapshot(String... entries) {
        Map<String, DiscoveryStatus> statuses = new HashMap<>();
        Set<String> forms = new java.util.HashSet<>();
        for (String entry : entries) {
            // An entry containing '#' is kept whole as a form key. Any other entry splits on '=',
            // so "eevee=SEEN" maps eevee to SEEN. Keys carry no namespace, yet popups and lookups
            // below use "cobblemon:", so the manager accepts both spellings.
            if (entry.contains("#")) forms.add(entry);
            else statuses.put(entry.split("=")[0], DiscoveryStatus.valueOf(entry.split("=")[1]));
        }
        return PokedexRefreshManager.snapshotForTesting(statuses, forms);
    }

    private static PokedexRefreshManager.PokedexSnapshot species(int count) {
        String[] entries = new String[count];
        // Distinct species mon0 to mon(count-1), all SEEN, to push a known number of discoveries
        // at once.
        for (int i = 0; i < count; i++) entries[i] = "mon" + i + "=SEEN";
        return snapshot(entries);
    }

    @Test
    void firstSyncIsABaselineAndEachLaterDiscoveryRaisesOnePopup() {
        // The first authoritative sync only sets the baseline, so no popups are expected yet.
        PokedexRefreshManager.applySnapshotForTesting(snapshot("bulbasaur=SEEN", "vulpix=SEEN"), true);
        assertEquals(List.of(), popups);
        PokedexRefreshManager.applySnapshotForTesting(
                snapshot("bulbasaur=CAUGHT", "vulpix=SEEN", "eevee=SEEN", "cobblemon:vulpix#alolan"), true);
        // Seen to caught raises nothing; a new species and a new form of a known one raise one each.
        assertEquals(Set.of("cobblemon:eevee", "cobblemon:vulpix#alolan"), Set.copyOf(popups));
        assertEquals(DiscoveryStatus.CAUGHT, PokedexRefreshManager.getCachedStatus("bulbasaur"));
    }

    @Test
    void popupsAreCappedPerUpdateAndPerBurst() {
        PokedexRefreshManager.applySnapshotForTesting(snapshot("bulbasaur=SEEN"), true);
        // Thirteen new species in a single update exceed the per-update cap, and none of them pop
        // up.
        PokedexRefreshManager.applyIncrementalSnapshotForTesting(species(13));
        assertEquals(0, popups.size());
        PokedexRefreshManager.clearClientCache();
        // Reopened exactly as in setUp so a fresh baseline can be applied.
        PokedexRefreshManager.startOrUpdateSession("local:world", PLAYER);
        PokedexRefreshManager.applySnapshotForTesting(snapshot("bulbasaur=SEEN"), true);
        // Twelve is within the per-update cap, so all twelve pop up. The single eevee after them
        // adds nothing because the burst total is already spent.
        PokedexRefreshManager.applyIncrementalSnapshotForTesting(species(12));
        assertEquals(12, popups.size());
        PokedexRefreshManager.applyIncrementalSnapshotForTesting(snapshot("eevee=SEEN"));
        assertEquals(12, popups.size());
    }

    @Test
    void anEmptySnapshotNeverReplacesAFilledCacheUnlessAuthoritative() {
        PokedexRefreshManager.applySnapshotForTesting(snapshot("bulbasaur=CAUGHT"), true);
        // A null pre-action baseline; the result alone decides the outcome.
        PokedexRefreshManager.beginPokedexActionForTesting(null);
        PokedexRefreshManager.completePokedexActionForTesting(snapshot(), false);
        assertEquals(DiscoveryStatus.CAUGHT, PokedexRefreshManager.getCachedStatus("cobblemon:bulbasaur"));
        PokedexRefreshManager.beginPokedexActionForTesting(null);
        PokedexRefreshManager.completePokedexActionForTesting(snapshot(), true);
        assertEquals(DiscoveryStatus.UNKNOWN, PokedexRefreshManager.getCachedStatus("cobblemon:bulbasaur"));
    }

    @Test
    void actionPopupsCompareAgainstThePreActionBaseline() {
        PokedexRefreshManager.applySnapshotForTesting(snapshot("bulbasaur=SEEN"), true);
        // The baseline taken at action start already holds bulbasaur, so only eevee counts as new,
        // and completion clears the in-progress flag.
        PokedexRefreshManager.beginPokedexActionForTesting(snapshot("bulbasaur=SEEN"));
        PokedexRefreshManager.completePokedexActionForTesting(snapshot("bulbasaur=SEEN", "eevee=CAUGHT"), true);
        assertEquals(List.of("cobblemon:eevee"), popups);
        assertEquals(false, PokedexRefreshManager.isPokedexActionInProgress());
    }

    @Test
    void retainedBaselineReturnsOnlyForTheSameSessionAndPlayer() {
        PokedexRefreshManager.applySnapshotForTesting(snapshot("bulbasaur=CAUGHT"), true);
        // After a disconnect the cache is kept as a baseline. It comes back only when the world id
        // and the player UUID both match: a different player and then a different world both read
        // UNKNOWN.
        PokedexRefreshManager.clearSessionAfterDisconnect();
        PokedexRefreshManager.startOrUpdateSession("local:world", UUID.randomUUID());
        assertEquals(DiscoveryStatus.UNKNOWN, PokedexRefreshManager.getCachedStatus("bulbasaur"));
        PokedexRefreshManager.clearSessionAfterDisconnect();
        PokedexRefreshManager.startOrUpdateSession("remote:other", PLAYER);
        assertEquals(DiscoveryStatus.UNKNOWN, PokedexRefreshManager.getCachedStatus("bulbasaur"));
        PokedexRefreshManager.clearSessionAfterDisconnect();
        PokedexRefreshManager.startOrUpdateSession("local:world", PLAYER);
        assertEquals(DiscoveryStatus.CAUGHT, PokedexRefreshManager.getCachedStatus("bulbasaur"));
        // What was found while away shows once the next sync arrives.
        PokedexRefreshManager.applySnapshotForTesting(snapshot("bulbasaur=CAUGHT", "eevee=SEEN"), true);
        assertEquals(List.of("cobblemon:eevee"), popups);
    }

    @Test
    void anUnreadableRefreshRetriesAfterAGrowingCooldown() {
        // Reuses the client a previous test already created, otherwise creates one.
        class_310 client = class_310.method_1551() != null ? class_310.method_1551() : Minecraft.standinCreate();
        class_638 level = new class_638("overworld", 0L);
        // The refresh tick needs a level and a player; the player carries PLAYER's UUID so it
        // matches the open session.
        client.standinSetLevel(level, new class_1657(level, "Ash", PLAYER));
        CobblemonClient.INSTANCE.setClientPokedexData(new ClientPokedexManager());
        PokedexRefreshManager.requestClientPokedexRefresh("test");
        // An empty client Pokedex is no snapshot: the first attempt fails and the next waits 3 ticks.
        PokedexRefreshManager.tickClientPokedexRefresh(client);
        // Data is filled only after the failed attempt, so the loop below shows that the wait, not
        // missing data, holds the refresh back.
        ClientPokedexManager filled = new ClientPokedexManager();
        filled.set(class_2960.method_60654("cobblemon:eevee"), "Normal", PokedexEntryProgress.SEEN);
        CobblemonClient.INSTANCE.setClientPokedexData(filled);
        // Three ticks fall inside the three-tick cooldown and leave the cache unready; the fourth
        // retries, reads eevee and becomes ready.
        for (int tick = 0; tick < 3; tick++) {
            PokedexRefreshManager.tickClientPokedexRefresh(client);
            assertFalse(PokedexRefreshManager.isCacheReady());
        }
        PokedexRefreshManager.tickClientPokedexRefresh(client);
        assertTrue(PokedexRefreshManager.isCacheReady());
        assertEquals(DiscoveryStatus.SEEN, PokedexRefreshManager.getCachedStatus("eevee"));
        // Restores an empty client Pokedex so later tests do not see eevee.
        CobblemonClient.INSTANCE.setClientPokedexData(new ClientPokedexManager());
    }
}

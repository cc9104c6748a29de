/*
 * Decides which Pokemon entities near the client player get their nameplate cache entry rebuilt,
 * and when. Each tick starts with synchronizeClientSession, which resets the queues and the name
 * cache when the connection or level changes and keeps the pokedex session keyed to the current
 * world. Only when that reports an active session does the tick queue the entity under the
 * crosshair, queue the five nearest Pokemon every third tick, and then refresh at most four queued
 * entities. The three queues share one membership set, so an entity is queued once, and a new
 * request can move it to a higher queue.
 */
package com.brarilia.catchindicator.client;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.ourstory.oscobblemon.pokemon.PokemonBalls;
import com.ourstory.oscobblemon.storage.ClientPokemonStorage;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.class_1132;
import net.minecraft.class_1297;
import net.minecraft.class_156;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_310;
import net.minecraft.class_3966;
import net.minecraft.class_5218;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_642;

public final class PokemonNameRefreshScheduler {
    /**
     * Upper bound on refreshEntity calls per tick; anything left stays queued for later ticks.
     */
    private static final int REFRESH_BUDGET = 4;
    /**
     * After a refresh, a clean entry is not queued again for 200 ms; an entry marked dirty skips
     * this wait.
     */
    private static final long REFRESH_COOLDOWN_MS = 200L;
    private static final double LOOK_DISTANCE = 10.0D;
    private static final double NEARBY_RADIUS = 12.0D;
    private static final int NEARBY_LIMIT = 5;
    private static final int NEARBY_SCAN_INTERVAL_TICKS = 3;
    private static final int MAX_BACKGROUND_QUEUE_SIZE = 64;

    private static final ArrayDeque<class_1297> LOOKED_AT_QUEUE = new ArrayDeque<>();
    private static final ArrayDeque<class_1297> VISIBLE_QUEUE = new ArrayDeque<>();
    private static final ArrayDeque<class_1297> BACKGROUND_QUEUE = new ArrayDeque<>();
    /**
     * Membership set across all three queues that keeps each entity queued once; its weak keys on
     * their own do not keep an entity alive.
     */
    private static final Set<class_1297> ENQUEUED = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Scratch arrays for the nearest-entity insertion sort; only the first closestCount slots mean
     * anything during a scan.
     */
    private static final class_1297[] CLOSEST_ENTITIES = new class_1297[NEARBY_LIMIT];
    private static final double[] CLOSEST_DISTANCES = new double[NEARBY_LIMIT];

    private static class_638 lastLevel;
    private static class_634 lastConnection;
    private static String cachedSessionKey;
    private static int nearbyScanTicksRemaining;

    private PokemonNameRefreshScheduler() {}

    public static void onClientTick(class_310 client) {
        // Nothing is queued or processed unless the session check confirms a connection, a level,
        // a player and the enabled config.
        if (!synchronizeClientSession(client)) {
            return;
        }

        PokedexRefreshManager.tickClientPokedexRefresh(client);
        requestLookedAt(client);
        // Post-decrement: starting from 0, tick 1 scans and sets 2, ticks 2 and 3 count down to 0,
        // and tick 4 scans again, so there is one scan every three ticks.
        if (nearbyScanTicksRemaining-- <= 0) {
            requestNearbyVisible(client);
            nearbyScanTicksRemaining = NEARBY_SCAN_INTERVAL_TICKS - 1;
        }
        // Runs after both request steps, so an entity looked at on this tick can be refreshed on
        // the same tick.
        processQueue();
    }

    /**
     * Returns true only with a client, a connection, a level, a player and the feature enabled;
     * the resets and session updates above the final checks happen even when it returns false.
     */
    static boolean synchronizeClientSession(class_310 client) {
        class_638 currentLevel = client != null ? client.field_1687 : null;
        if (client == null) {
            clear();
            return false;
        }

        class_634 connection = client.method_1562();
        // A new connection object, including a change to or from null, wipes queued work and the
        // pokedex and toast sessions. lastLevel is nulled so the level check below treats any
        // current level as newly available.
        if (lastConnection != connection) {
            clearTransientState();
            PokedexRefreshManager.clearSessionAfterDisconnect();
            DiscoveryToastManager.clearSession();
            lastConnection = connection;
            lastLevel = null;
            cachedSessionKey = null;
        }

        if (connection == null) {
            return false;
        }

        if (lastLevel != currentLevel) {
            clearTransientState();
            // One level replaced by another keeps the pokedex snapshot, and so does a level that
            // disappears while a session is active; any other change, such as the first level
            // after connecting, requests a pokedex refresh.
            if (lastLevel != null && currentLevel != null) {
                PokedexRefreshManager.preserveSnapshotDuringDimensionChange();
            } else if (lastLevel != null && PokedexRefreshManager.hasActiveSession()) {
                PokedexRefreshManager.preserveSnapshotDuringDimensionChange();
            } else {
                PokedexRefreshManager.requestClientPokedexRefresh("client level became available");
            }
            lastLevel = currentLevel;
        }

        if (!CatchIndicatorClientConfig.isEnabled() || currentLevel == null || client.field_1724 == null) {
            return false;
        }

        // Built once per connection and reused until a connection change or clear() nulls it.
        if (cachedSessionKey == null) {
            cachedSessionKey = buildSessionKey(client);
        }

        PokedexRefreshManager.startOrUpdateSession(cachedSessionKey, client.field_1724.method_5667());
        return true;
    }

    /**
     * Full reset for a null client; nulling lastConnection makes the next connection seen count as
     * a change.
     */
    public static void clear() {
        clearTransientState();
        PokedexRefreshManager.clearSessionAfterDisconnect();
        DiscoveryToastManager.clearSession();
        lastLevel = null;
        lastConnection = null;
        cachedSessionKey = null;
    }

    public static void requestRefresh(class_1297 entity, Priority priority) {
        if (!(entity instanceof PokemonEntity) || entity.method_31481()) {
            return;
        }

        PokemonNameCache.CacheEntry entry = PokemonNameCache.getOrCreate(entity, null);
        long now = class_156.method_658();
        // Dirty entries bypass the cooldown. For example, a clean entry refreshed at time 1000 is
        // skipped until 1200.
        if (!entry.isDirty() && now < entry.getNextAllowedRefreshMillis()) {
            return;
        }

        // add returns false when the entity is already in some queue; it is then only moved up,
        // never queued twice.
        if (!ENQUEUED.add(entity)) {
            promoteQueuedEntity(entity, priority);
            return;
        }

        switch (priority) {
            // Pushed to the front, so the most recent look target is served first.
            case LOOKED_AT -> LOOKED_AT_QUEUE.addFirst(entity);
            case VISIBLE_NEAR -> VISIBLE_QUEUE.addLast(entity);
            case BACKGROUND -> {
                // Drop the oldest background request once the queue is full
                if (BACKGROUND_QUEUE.size() >= MAX_BACKGROUND_QUEUE_SIZE) {
                    class_1297 dropped = BACKGROUND_QUEUE.pollFirst();
                    if (dropped != null) {
                        ENQUEUED.remove(dropped);
                    }
                }

                BACKGROUND_QUEUE.addLast(entity);
            }
        }
    }

    public static Pokemon getPokemonForNameplate(Object pokemonEntity) {
        return pokemonEntity instanceof PokemonEntity entity ? entity.getPokemon() : null;
    }

    private static void processQueue() {
        int processed = 0;
        while (processed < REFRESH_BUDGET) {
            class_1297 entity = pollNext();
            if (entity == null) {
                break;
            }

            // Removed from the set before refreshing so a later request can queue the entity
            // again.
            ENQUEUED.remove(entity);
            refreshEntity(entity);
            processed++;
        }
    }

    /**
     * Strict priority: visible and background entities wait while any looked-at entity remains.
     */
    private static class_1297 pollNext() {
        class_1297 entity = LOOKED_AT_QUEUE.pollFirst();
        if (entity != null) {
            return entity;
        }

        entity = VISIBLE_QUEUE.pollFirst();
        if (entity != null) {
            return entity;
        }

        return BACKGROUND_QUEUE.pollFirst();
    }

    /**
     * Rechecks the entity because method_31481 may have become true while it waited in a queue.
     * Returning early for a missing Pokemon or dex key leaves the dirty flag and cooldown
     * untouched.
     */
    static void refreshEntity(class_1297 entity) {
        if (!(entity instanceof PokemonEntity pokemonEntity) || entity.method_31481()) {
            return;
        }

        PokemonNameCache.CacheEntry entry = PokemonNameCache.getOrCreate(entity, null);
        Pokemon pokemon = pokemonEntity.getPokemon();
        if (pokemon == null) {
            return;
        }

        String dexKey = PokedexRefreshManager.buildPokemonDexKey(pokemon);
        if (dexKey == null || dexKey.isBlank()) {
            return;
        }

        // A Pokemon counts as caught when it is tamed (method_6181) or not wild, whatever the
        // pokedex cache says.
        boolean owned = pokemonEntity.method_6181() || !pokemon.isWild();
        entry.observeIdentity(pokemon.getSpecies(), pokemon.getForm(), owned);
        // Owned Pokemon are CAUGHT whatever the cache holds; others take the cached pokedex status
        // for their dex key.
        DiscoveryStatus status = owned ? DiscoveryStatus.CAUGHT : PokedexRefreshManager.getCachedStatus(dexKey);
        // The party ball style is looked up only for caught Pokemon with the option on, and is
        // null otherwise; the glyph is 0 for any status other than CAUGHT.
        String caughtBallStyle = status == DiscoveryStatus.CAUGHT && CatchIndicatorClientConfig.usePartyCaughtBall()
                ? getPartyCaughtBallStyle(pokemon)
                : null;
        char caughtGlyph = status == DiscoveryStatus.CAUGHT
                ? CatchIndicatorClientConfig.getCaughtIconGlyph(caughtBallStyle)
                : 0;

        // The ball style is stored before refreshDecoration runs.
        entry.setPartyCaughtBallStyle(caughtBallStyle);
        entry.refreshDecoration(pokemon, status, caughtGlyph);
        entry.setLastStatus(status);
        entry.setSpeciesId(dexKey);
        entry.setDirty(false);
        // The cooldown starts from the time after this refresh, not from when the entity was
        // queued.
        entry.setNextAllowedRefreshMillis(class_156.method_658() + REFRESH_COOLDOWN_MS);
    }

    private static String getPartyCaughtBallStyle(Pokemon pokemon) {
        // Null when the UUID is not in the client party or when any mapping step gives null.
        return ClientPokemonStorage.findInParty(pokemon.getUuid())
                .map(Pokemon::getCaughtBall)
                .map(PokemonBalls::idOf)
                .map(CatchIndicatorClientConfig::getStyleForCaughtBall)
                .orElse(null);
    }

    private static void requestLookedAt(class_310 client) {
        if (!(client.field_1765 instanceof class_3966 hit)) {
            return;
        }

        class_1297 target = hit.method_17782();
        // method_5858 is compared against 100, the square of LOOK_DISTANCE, so only targets within
        // 10 blocks count.
        if (target == null || target.method_5858(client.field_1724) > LOOK_DISTANCE * LOOK_DISTANCE) {
            return;
        }

        requestRefresh(target, Priority.LOOKED_AT);
    }

    private static void requestNearbyVisible(class_310 client) {
        class_1657 player = client.field_1724;
        if (player == null) {
            return;
        }

        // field_1687 is non-null here because onClientTick calls this only after the session check
        // succeeds.
        class_238 box = player.method_5829().method_1014(NEARBY_RADIUS);
        List<PokemonEntity> sample = client.field_1687.method_8390(PokemonEntity.class, box, candidate -> !candidate.method_31481());

        if (sample.isEmpty()) {
            return;
        }

        // Keep the NEARBY_LIMIT closest candidates, sorted by squared distance
        Arrays.fill(CLOSEST_ENTITIES, null);
        int closestCount = 0;
        for (class_1297 candidate : sample) {
            double distance = player.method_5858(candidate);
            int insertionIndex = 0;
            // Ties go after existing entries, so among equal distances the earlier candidate wins.
            while (insertionIndex < closestCount && CLOSEST_DISTANCES[insertionIndex] <= distance) {
                insertionIndex++;
            }

            // Farther than all five kept entries, so it is dropped.
            if (insertionIndex >= NEARBY_LIMIT) {
                continue;
            }

            // Shifts entries right from insertionIndex and drops the last one when full. With kept
            // distances 1, 4, 9, 16, 25 and a new 10, insertionIndex is 3, 16 moves to slot 4 and
            // 25 falls off, giving 1, 4, 9, 10, 16.
            int nextCount = Math.min(closestCount + 1, NEARBY_LIMIT);
            for (int index = nextCount - 1; index > insertionIndex; index--) {
                CLOSEST_ENTITIES[index] = CLOSEST_ENTITIES[index - 1];
                CLOSEST_DISTANCES[index] = CLOSEST_DISTANCES[index - 1];
            }

            CLOSEST_ENTITIES[insertionIndex] = candidate;
            CLOSEST_DISTANCES[insertionIndex] = distance;
            closestCount = nextCount;
        }

        for (int index = 0; index < closestCount; index++) {
            requestRefresh(CLOSEST_ENTITIES[index], Priority.VISIBLE_NEAR);
        }

        // Cleared afterwards so the static array holds no entity references between scans.
        Arrays.fill(CLOSEST_ENTITIES, null);
    }

    /**
     * Prefers the local save path, then the non-blank server address (field_3761), then the
     * non-blank server name (field_3752).
     * The identity-hash fallback identifies only this connection object. Each kind gets its own
     * prefix so keys of different kinds cannot match.
     */
    private static String buildSessionKey(class_310 client) {
        class_1132 singleplayerServer = client.method_1576();
        if (singleplayerServer != null) {
            return "local:" + singleplayerServer.method_27050(class_5218.field_24188).toAbsolutePath().normalize();
        }

        class_642 serverData = client.method_1558();
        if (serverData != null) {
            if (serverData.field_3761 != null && !serverData.field_3761.isBlank()) {
                return "remote:" + serverData.field_3761;
            }

            if (serverData.field_3752 != null && !serverData.field_3752.isBlank()) {
                return "remote-name:" + serverData.field_3752;
            }
        }

        return "connection:" + System.identityHashCode(client.method_1562());
    }

    private static void clearTransientState() {
        LOOKED_AT_QUEUE.clear();
        VISIBLE_QUEUE.clear();
        BACKGROUND_QUEUE.clear();
        ENQUEUED.clear();
        PokemonNameCache.clear();
        // A zero countdown makes the next successful tick scan at once.
        nearbyScanTicksRemaining = 0;
        Arrays.fill(CLOSEST_ENTITIES, null);
    }

    /**
     * LOOKED_AT moves an entity out of either lower queue to the front. VISIBLE_NEAR moves it only
     * out of BACKGROUND. An entity already in an equal or higher queue stays put, and a BACKGROUND
     * request never moves anything.
     */
    private static void promoteQueuedEntity(class_1297 entity, Priority priority) {
        if (priority == Priority.LOOKED_AT) {
            if (BACKGROUND_QUEUE.remove(entity) || VISIBLE_QUEUE.remove(entity)) {
                LOOKED_AT_QUEUE.addFirst(entity);
            }

            return;
        }

        if (priority == Priority.VISIBLE_NEAR && BACKGROUND_QUEUE.remove(entity)) {
            VISIBLE_QUEUE.addLast(entity);
        }
    }

    /**
     * The order in which pollNext serves the queues, highest first.
     */
    public enum Priority {
        LOOKED_AT,
        VISIBLE_NEAR,
        BACKGROUND
    }
}

/*
 * Keeps a client-side record of which Pokémon species and forms the player has seen or caught, and
 * answers nameplate lookups such as getCachedStatus and isSpeciesCaught from it. Sync, incremental
 * and action hooks turn Cobblemon client Pokedex data into a PokedexSnapshot through
 * ClientPokedexQueries. They then either replace the static sets (applySnapshot) or merge into
 * them (applyIncrementalSnapshot), mark the affected entries dirty in PokemonNameCache, and may
 * raise discovery popups through DiscoveryToastManager under per-update and per-second caps. A
 * read that yields no usable snapshot queues a refresh, which tickClientPokedexRefresh retries
 * with a growing cooldown. The session methods tie the cache to a session key and player UUID, and
 * keep a copy across a disconnect so that a reconnect to the same session starts from it.
 */
package com.brarilia.catchindicator.client;

import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.brarilia.catchindicator.CatchIndicator;
import com.ourstory.oscobblemon.pokedex.ClientPokedexQueries;
import com.ourstory.oscobblemon.pokemon.PokemonIdentity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public final class PokedexRefreshManager {
    /**
     * Holds every normalized variant of each seen or caught id: bare, namespaced and, for ids
     * marked with a form, "species#form" as well. Caught species are added here too, so SEEN is a
     * superset of CAUGHT after any snapshot.
     */
    private static final Set<String> SEEN_SPECIES = new HashSet<>();
    private static final Set<String> CAUGHT_SPECIES = new HashSet<>();
    /**
     * Canonical "namespace:path#form" keys for discovered forms, built by canonicalDexKey, so the
     * form part is never empty.
     */
    private static final Set<String> SEEN_FORM_KEYS = new HashSet<>();
    /**
     * Cap used twice: one update with more popups than this shows none, and the rolling one-second
     * window also stops at this total.
     */
    private static final int MAX_DISCOVERY_POPUPS_PER_UPDATE = 12;
    private static final long DISCOVERY_POPUP_BURST_WINDOW_MS = 1_000L;
    /**
     * Full syncs are throttled by game ticks while a level is loaded, and by wall-clock
     * milliseconds otherwise.
     */
    private static final long FULL_SYNC_MIN_INTERVAL_TICKS = 20L;
    private static final long FULL_SYNC_MIN_INTERVAL_MS = 1_000L;

    private static volatile boolean cacheReady = false;
    /**
     * Bumped on each applied full, incremental or action update and reset to 0 by
     * clearClientCacheState, so callers can poll getClientSyncSequence to detect a change.
     */
    private static long clientSyncSequence = 0L;
    /**
     * The -999_999 sentinels sit far enough in the past that the first throttle or burst check
     * after a clear always passes.
     */
    private static long lastFullSyncGameTime = -999_999L;
    private static long lastFullSyncMillis = -999_999L;
    private static long discoveryPopupBurstWindowStartMillis = -999_999L;
    private static int discoveryPopupBurstCount = 0;
    private static boolean missingPokedexRecordsWarned = false;
    private static boolean unavailableRefreshWarned = false;
    /**
     * Nesting counter for begin/endPokedexAction. The pre-action snapshot is captured only at
     * depth 0 and dropped when the depth returns to 0.
     */
    private static int pokedexActionDepth = 0;
    private static PokedexSnapshot preActionSnapshot = null;
    /**
     * When set, these sinks receive popups in place of DiscoveryToastManager.
     */
    private static Consumer<String> speciesPopupSinkForTesting = null;
    private static BiConsumer<String, String> formPopupSinkForTesting = null;
    private static String activeSessionKey = null;
    private static UUID activePlayerUuid = null;
    private static boolean sessionActive = false;
    private static boolean refreshRequested = false;
    private static int refreshAttempts = 0;
    private static int refreshCooldownTicks = 0;
    /**
     * True from session start until the first baseline is applied; shouldNotifyDiscoveries stays
     * false meanwhile, so the first full read does not pop up every entry already in the Pokedex.
     */
    private static boolean initialDiscoveryBaselinePending = false;
    /**
     * Copy of the cache taken at disconnect, restored only when a later session has the same key
     * and player UUID.
     */
    private static String retainedSessionKey = null;
    private static UUID retainedPlayerUuid = null;
    private static PokedexSnapshot retainedSnapshot = null;

    private PokedexRefreshManager() {}

    /**
     * CAUGHT is checked across all id variants before SEEN is checked, so an id present in both
     * sets reports CAUGHT. A miss while the cache is not ready also queues a refresh, so early
     * lookups pull in the Pokedex once it becomes readable.
     */
    public static DiscoveryStatus getCachedStatus(String anyId) {
        if (!CatchIndicatorClientConfig.isEnabled()) {
            return DiscoveryStatus.UNKNOWN;
        }
        if (anyId == null || anyId.isBlank()) {
            return DiscoveryStatus.UNKNOWN;
        }

        // normalizeIds makes "pikachu", "cobblemon:pikachu" and their parsed forms all match the
        // same stored entries.
        Set<String> normalizedIds = normalizeIds(anyId);
        for (String normalized : normalizedIds) {
            if (CAUGHT_SPECIES.contains(normalized)) {
                return DiscoveryStatus.CAUGHT;
            }
        }
        for (String normalized : normalizedIds) {
            if (SEEN_SPECIES.contains(normalized)) {
                return DiscoveryStatus.SEEN;
            }
        }
        if (!cacheReady) {
            requestClientPokedexRefresh("cache lookup before snapshot was ready");
        }
        return DiscoveryStatus.UNKNOWN;
    }

    /**
     * Marks the id as both caught and seen. PokemonNameCache is dirtied only for ids that were new
     * to either set; a repeat call changes nothing.
     */
    public static void markSpeciesCaught(String anyId) {
        if (!CatchIndicatorClientConfig.isEnabled()) {
            return;
        }
        if (anyId == null) {
            return;
        }

        String id = anyId.trim();
        if (id.isEmpty()) {
            return;
        }

        Set<String> changedIds = new HashSet<>();
        boolean changed = markCaught(id, changedIds);
        if (markSeen(id, changedIds)) {
            changed = true;
        }
        if (changed) {
            PokemonNameCache.markDirtyForSpecies(changedIds);
        }
    }

    /**
     * Unlike getCachedStatus, a miss here never queues a refresh.
     */
    public static boolean isSpeciesCaught(String anyId) {
        if (!CatchIndicatorClientConfig.isEnabled()) {
            return false;
        }
        if (anyId == null || anyId.isBlank()) {
            return false;
        }
        for (String normalized : normalizeIds(anyId)) {
            if (CAUGHT_SPECIES.contains(normalized)) {
                return true;
            }
        }
        return false;
    }

    /**
     * First checks for any "variant#" entry in the seen or caught sets, which only
     * markSeen/markCaught with a form-bearing id can create. Then it checks the canonical form
     * keys, e.g. "Eevee" becomes the prefix "cobblemon:eevee#".
     */
    public static boolean hasAnySeenForm(String speciesId) {
        if (!CatchIndicatorClientConfig.isEnabled()) {
            return false;
        }
        if (speciesId == null || speciesId.isBlank()) {
            return false;
        }
        for (String normalized : normalizeIds(speciesId)) {
            String prefix = normalized + "#";
            for (String seenId : SEEN_SPECIES) {
                if (seenId.startsWith(prefix)) {
                    return true;
                }
            }

            for (String caughtId : CAUGHT_SPECIES) {
                if (caughtId.startsWith(prefix)) {
                    return true;
                }
            }
        }
        String canonicalPrefix = canonicalSpeciesId(speciesId) + "#";
        for (String formKey : SEEN_FORM_KEYS) {
            if (formKey.startsWith(canonicalPrefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds each normalized variant to SEEN_SPECIES and records in changedIds only the ones that
     * were not already there; changedIds may be null.
     */
    private static boolean markSeen(String anyId, Set<String> changedIds) {
        if (anyId == null || anyId.isBlank()) {
            return false;
        }
        boolean changed = false;
        for (String normalized : normalizeIds(anyId)) {
            if (SEEN_SPECIES.add(normalized)) {
                changed = true;
                if (changedIds != null) {
                    changedIds.add(normalized);
                }
            }
        }
        return changed;
    }

    /**
     * Same as markSeen but for CAUGHT_SPECIES; it does not touch the seen set itself.
     */
    private static boolean markCaught(String anyId, Set<String> changedIds) {
        if (anyId == null || anyId.isBlank()) {
            return false;
        }
        boolean changed = false;
        for (String normalized : normalizeIds(anyId)) {
            if (CAUGHT_SPECIES.add(normalized)) {
                changed = true;
                if (changedIds != null) {
                    changedIds.add(normalized);
                }
            }
        }
        return changed;
    }

    /**
     * Entry point for a full client sync. The payload is used only when it is a
     * ClientPokedexManager; other types log a one-time warning and return without applying
     * anything.
     */
    public static void onPokedexSync(Object clientPokedexManagerOrData) {
        if (!CatchIndicatorClientConfig.isEnabled()) {
            return;
        }
        if (clientPokedexManagerOrData == null) {
            return;
        }

        class_310 mc = class_310.method_1551();
        if (mc == null) {
            return;
        }

        // When method_18854 is false, the same call is re-submitted through mc.execute and this
        // invocation stops, so the cache is only touched from the code path where it is true.
        if (!mc.method_18854()) {
            mc.execute(() -> onPokedexSync(clientPokedexManagerOrData));
            return;
        }

        // Stops when PokemonNameRefreshScheduler reports that the client session cannot be
        // synchronized.
        if (!PokemonNameRefreshScheduler.synchronizeClientSession(mc)) {
            return;
        }

        // A throttled sync queues a refresh, which re-reads the client Pokedex on a later tick.
        if (shouldRunFullPokedexSync()) {
            compareCompletedPokedexUpdate(clientPokedexManagerOrData, "Cobblemon client sync", false);
        } else {
            requestClientPokedexRefresh("throttled Cobblemon client sync");
        }
    }


    /**
     * Prefers a full re-read of the current client Pokedex when the throttle allows it, and falls
     * back to merging the payload as a partial update.
     */
    public static void onPokedexIncremental(Object incrementalPokedexData) {
        if (!CatchIndicatorClientConfig.isEnabled()) {
            return;
        }
        if (incrementalPokedexData == null) {
            return;
        }

        class_310 mc = class_310.method_1551();
        if (mc == null) {
            return;
        }

        if (!mc.method_18854()) {
            mc.execute(() -> onPokedexIncremental(incrementalPokedexData));
            return;
        }

        if (!PokemonNameRefreshScheduler.synchronizeClientSession(mc)) {
            return;
        }

        // shouldRunFullPokedexSync records the time whenever it returns true, even if the full
        // read below then fails, so it is evaluated only once here.
        Object completedPokedexData = shouldRunFullPokedexSync() ? resolveCurrentClientPokedexData() : null;
        if (completedPokedexData != null
                && compareCompletedPokedexUpdate(completedPokedexData, "Cobblemon incremental sync", true)) {
            return;
        }

        // buildSnapshotFromCompleteData accepts only a ClientPokedexManager, so any other payload
        // type ends here: a one-time warning is logged and a refresh is queued.
        if (!comparePartialPokedexUpdate(incrementalPokedexData, true)) {
            requestClientPokedexRefresh("incremental Pokedex payload without readable records");
        }
    }

    /**
     * Tries the payload first and marks it authoritative, so even an empty snapshot from it is
     * applied. Next it tries a non-authoritative re-read of the current client Pokedex, and
     * otherwise it queues a refresh.
     */
    public static void onPokedexAction(Object clientPokedexManagerOrData) {
        if (!CatchIndicatorClientConfig.isEnabled()) {
            return;
        }
        class_310 mc = class_310.method_1551();
        if (mc == null) {
            return;
        }
        if (!mc.method_18854()) {
            mc.execute(() -> onPokedexAction(clientPokedexManagerOrData));
            return;
        }
        if (!PokemonNameRefreshScheduler.synchronizeClientSession(mc)) {
            return;
        }

        PokedexSnapshot complete = buildSnapshotFromCompleteData(clientPokedexManagerOrData);
        if (complete != null) {
            comparePokedexActionSnapshot(complete, true);
            return;
        }

        if (shouldRunFullPokedexSync()) {
            PokedexSnapshot postActionSnapshot = buildSnapshotFromCompleteData(resolveCurrentClientPokedexData());
            if (postActionSnapshot != null) {
                comparePokedexActionSnapshot(postActionSnapshot, false);
                return;
            }
        }

        requestClientPokedexRefresh("Pokedex action payload without readable records");
    }

    /**
     * Must be paired with endPokedexAction. The cache is captured as the "before" state only for
     * the outermost call and only while popups are enabled; otherwise comparePokedexActionSnapshot
     * falls back to applySnapshot's own comparison.
     */
    public static void beginPokedexAction() {
        if (pokedexActionDepth == 0 && shouldNotifyDiscoveries()) {
            preActionSnapshot = snapshotFromCurrentCache();
        }
        pokedexActionDepth++;
    }

    /**
     * The depth never goes below zero, so an unmatched end call only clears the pre-action
     * snapshot.
     */
    public static void endPokedexAction() {
        if (pokedexActionDepth > 0) {
            pokedexActionDepth--;
        }
        if (pokedexActionDepth == 0) {
            preActionSnapshot = null;
        }
    }

    public static boolean isPokedexActionInProgress() {
        return pokedexActionDepth > 0;
    }

    public static void clearClientCache() {
        clearClientCacheState(true);
    }

    /**
     * Resets every cache and throttle field. clearRetainedSnapshot=false keeps the disconnect copy
     * so that a session change or reconnect can still restore it.
     */
    private static void clearClientCacheState(boolean clearRetainedSnapshot) {
        SEEN_SPECIES.clear();
        CAUGHT_SPECIES.clear();
        SEEN_FORM_KEYS.clear();
        cacheReady = false;
        clientSyncSequence = 0L;
        missingPokedexRecordsWarned = false;
        unavailableRefreshWarned = false;
        lastFullSyncGameTime = -999_999L;
        lastFullSyncMillis = -999_999L;
        discoveryPopupBurstWindowStartMillis = -999_999L;
        discoveryPopupBurstCount = 0;
        pokedexActionDepth = 0;
        preActionSnapshot = null;
        activeSessionKey = null;
        activePlayerUuid = null;
        sessionActive = false;
        refreshRequested = false;
        refreshAttempts = 0;
        refreshCooldownTicks = 0;
        initialDiscoveryBaselinePending = false;
        if (clearRetainedSnapshot) {
            retainedSessionKey = null;
            retainedPlayerUuid = null;
            retainedSnapshot = null;
        }
    }

    /**
     * Ignores blank keys and a null UUID. A repeat call with the same key and UUID does nothing; a
     * new key or UUID wipes the cache, the name cache and the toast session before starting over.
     */
    public static void startOrUpdateSession(String sessionKey, UUID playerUuid) {
        if (sessionKey == null || sessionKey.isBlank() || playerUuid == null) {
            return;
        }
        // First start: the cache is not cleared, but the baseline flag blocks popups until a full
        // snapshot or a restored copy arrives.
        if (!sessionActive) {
            sessionActive = true;
            activeSessionKey = sessionKey;
            activePlayerUuid = playerUuid;
            initialDiscoveryBaselinePending = true;
            CatchIndicator.LOGGER.debug("Catch Indicator session started");
            restoreRetainedSnapshotIfMatching(sessionKey, playerUuid);
            requestClientPokedexRefresh("session started");
            return;
        }

        if (!Objects.equals(activeSessionKey, sessionKey) || !Objects.equals(activePlayerUuid, playerUuid)) {
            // Passes false so the retained snapshot survives the wipe and
            // restoreRetainedSnapshotIfMatching can use it if it belongs to the new key and UUID.
            clearClientCacheState(false);
            PokemonNameCache.clear();
            DiscoveryToastManager.clearSession();
            activeSessionKey = sessionKey;
            activePlayerUuid = playerUuid;
            sessionActive = true;
            initialDiscoveryBaselinePending = true;
            CatchIndicator.LOGGER.debug("Catch Indicator session started");
            restoreRetainedSnapshotIfMatching(sessionKey, playerUuid);
            requestClientPokedexRefresh("session changed");
        }
    }

    /**
     * Returns at once when neither a session nor a ready cache exists, so repeat disconnect calls
     * do nothing.
     */
    public static void clearSessionAfterDisconnect() {
        if (!sessionActive && !cacheReady) {
            return;
        }
        String disconnectedSessionKey = activeSessionKey;
        UUID disconnectedPlayerUuid = activePlayerUuid;
        // Taken before clearClientCacheState empties the sets. An empty or unready cache is not
        // retained, and a previously retained copy then stays as it was.
        PokedexSnapshot disconnectedSnapshot = cacheReady ? snapshotFromCurrentCache() : null;
        clearClientCacheState(false);
        if (disconnectedSessionKey != null
                && disconnectedPlayerUuid != null
                && disconnectedSnapshot != null
                && !disconnectedSnapshot.isEmpty()) {
            retainedSessionKey = disconnectedSessionKey;
            retainedPlayerUuid = disconnectedPlayerUuid;
            retainedSnapshot = disconnectedSnapshot;
        }
        PokemonNameCache.clear();
        DiscoveryToastManager.clear();
        CatchIndicator.LOGGER.debug("Catch Indicator session cleared after disconnect");
    }

    /**
     * Does nothing unless both the session key and the player UUID equal the ones stored at
     * disconnect.
     */
    private static void restoreRetainedSnapshotIfMatching(String sessionKey, UUID playerUuid) {
        if (retainedSnapshot == null) {
            return;
        }
        if (!Objects.equals(retainedSessionKey, sessionKey) || !Objects.equals(retainedPlayerUuid, playerUuid)) {
            return;
        }

        // Applied as complete without popups, which also sets cacheReady. Discoveries made while
        // offline then show up as popups on the next sync.
        applySnapshot(retainedSnapshot, true, false);
        initialDiscoveryBaselinePending = false;
        CatchIndicator.LOGGER.debug("Catch Indicator restored retained Pokedex baseline after reconnect");
    }

    public static boolean hasActiveSession() {
        return sessionActive;
    }

    /**
     * Keeps the sets as they are, marks every name dirty and queues a re-read.
     */
    public static void preserveSnapshotDuringDimensionChange() {
        if (cacheReady) {
            CatchIndicator.LOGGER.debug("Pokedex snapshot preserved during dimension change");
        }
        PokemonNameCache.markAllDirty();
        requestClientPokedexRefresh("dimension transition");
    }

    /**
     * Only the first request arms the refresh and zeroes the cooldown. Later requests leave the
     * current attempt count and cooldown alone; the reason string is not used.
     */
    public static void requestClientPokedexRefresh(String reason) {
        if (!CatchIndicatorClientConfig.isEnabled()) {
            return;
        }
        if (!refreshRequested) {
            refreshRequested = true;
            refreshCooldownTicks = 0;
        }
    }

    /**
     * Called after any successful full or action apply, which also cancels an outstanding retry.
     */
    private static void clearPendingPokedexRefresh() {
        refreshRequested = false;
        refreshAttempts = 0;
        refreshCooldownTicks = 0;
    }

    /**
     * Runs one refresh attempt per call once the cooldown reaches 0, and only while
     * client.field_1724 is non-null.
     */
    public static void tickClientPokedexRefresh(class_310 client) {
        if (!CatchIndicatorClientConfig.isEnabled()) {
            return;
        }
        if (!refreshRequested) {
            return;
        }
        if (client == null || client.field_1724 == null) {
            return;
        }
        if (refreshCooldownTicks > 0) {
            refreshCooldownTicks--;
            return;
        }
        // The pending refresh is only cleared once a readable snapshot was applied.
        if (refreshFromCobblemonClientPokedex()) {
            clearPendingPokedexRefresh();
            return;
        }
        refreshAttempts++;
        // Backoff grows by one call per failure: attempt 1 waits 3 calls, attempt 5 waits 7, and
        // from attempt 18 onward it is capped at 20.
        refreshCooldownTicks = Math.min(20, 2 + refreshAttempts);
        // Warns a single time, on the eighth failure; the flag is reset only by
        // clearClientCacheState.
        if (refreshAttempts >= 8 && !unavailableRefreshWarned) {
            unavailableRefreshWarned = true;
            CatchIndicator.LOGGER.warn("Catch Indicator cache remains unavailable after repeated Cobblemon Pokedex refresh attempts.");
        }
    }

    /**
     * Returns true only when a non-empty snapshot was read and applied with popups off. An empty
     * client Pokedex returns false so that existing data is kept and the refresh stays queued.
     */
    public static boolean refreshFromCobblemonClientPokedex() {
        if (!CatchIndicatorClientConfig.isEnabled()) {
            return false;
        }
        class_310 mc = class_310.method_1551();
        if (mc == null) {
            return false;
        }
        // The re-queued call's result is discarded and false is returned, so the caller counts
        // this as a failed attempt.
        if (!mc.method_18854()) {
            mc.execute(PokedexRefreshManager::refreshFromCobblemonClientPokedex);
            return false;
        }
        // Only reads the already-synced client Pokedex; without one, returns false so the refresh stays queued.
        Object clientPokedexData = resolveCurrentClientPokedexData();
        if (clientPokedexData == null) {
            return false;
        }
        return compareCompletedPokedexUpdate(clientPokedexData, "Cobblemon client Pokedex snapshot", false);
    }

    public static long getClientSyncSequence() {
        return clientSyncSequence;
    }

    public static boolean isCacheReady() {
        if (!CatchIndicatorClientConfig.isEnabled()) {
            return false;
        }
        return cacheReady;
    }

    /**
     * Test hooks below drive the private snapshot logic directly, bypassing config checks,
     * threading and session handling.
     */
    static PokedexSnapshot snapshotForTesting(Map<String, DiscoveryStatus> statuses,
                                              Set<String> knownFormKeys) {
        return snapshotForStatuses(statuses, knownFormKeys);
    }

    static void applySnapshotForTesting(PokedexSnapshot snapshot, boolean completeSnapshot) {
        applySnapshot(snapshot, completeSnapshot);
    }

    static void applyPassiveSnapshotForTesting(PokedexSnapshot snapshot, boolean completeSnapshot) {
        applySnapshot(snapshot, completeSnapshot, false);
    }

    static void applyIncrementalSnapshotForTesting(PokedexSnapshot snapshot) {
        applyIncrementalSnapshot(snapshot, true);
    }

    /**
     * Unlike beginPokedexAction, the pre-action snapshot is captured even when popups are
     * disabled.
     */
    static void beginPokedexActionForTesting(PokedexSnapshot snapshot) {
        if (pokedexActionDepth == 0) {
            capturePreActionSnapshot(snapshot);
        }
        pokedexActionDepth++;
    }

    /**
     * The finally block decrements the depth even if the comparison throws, so a failing test does
     * not leave an action open.
     */
    static void completePokedexActionForTesting(PokedexSnapshot snapshot, boolean authoritative) {
        try {
            comparePokedexActionSnapshot(snapshot, authoritative);
        } finally {
            endPokedexAction();
        }
    }

    static void setDiscoveryPopupSinksForTesting(Consumer<String> speciesSink,
                                                 BiConsumer<String, String> formSink) {
        speciesPopupSinkForTesting = speciesSink;
        formPopupSinkForTesting = formSink;
    }

    static void clearDiscoveryPopupSinksForTesting() {
        speciesPopupSinkForTesting = null;
        formPopupSinkForTesting = null;
    }

    /**
     * Throttles full Pokedex syncs to one per {@link #FULL_SYNC_MIN_INTERVAL_TICKS} game ticks,
     * or one per {@link #FULL_SYNC_MIN_INTERVAL_MS} milliseconds while no level is loaded.
     */
    private static boolean shouldRunFullPokedexSync() {
        // Example: after a sync at game time 100, a call at 110 returns false and one at 120
        // returns true and stores 120. A time earlier than the stored one, such as after a world
        // switch, also runs, because of the >= check.
        class_310 mc = class_310.method_1551();
        if (mc != null && mc.field_1687 != null) {
            long gameTime = mc.field_1687.method_8510();
            if (gameTime >= lastFullSyncGameTime
                    && gameTime - lastFullSyncGameTime < FULL_SYNC_MIN_INTERVAL_TICKS) {
                return false;
            }
            lastFullSyncGameTime = gameTime;
            return true;
        }

        // With no level loaded, the same rule applies to wall-clock time: calls less than 1000 ms
        // after the last accepted one are refused.
        long now = class_156.method_658();
        if (now - lastFullSyncMillis < FULL_SYNC_MIN_INTERVAL_MS) {
            return false;
        }
        lastFullSyncMillis = now;
        return true;
    }

    /**
     * Returns true only when a snapshot was both readable and non-empty, and in that case it also
     * cancels any queued refresh.
     */
    private static boolean compareCompletedPokedexUpdate(Object clientPokedexManagerOrData,
                                                         String source,
                                                         boolean allowNotifications) {
        PokedexSnapshot next = buildSnapshotFromCompleteData(clientPokedexManagerOrData);
        if (next == null) {
            warnMissingPokedexRecordsOnce(clientPokedexManagerOrData);
            return false;
        }
        // An empty read leaves the current cache untouched rather than wiping it.
        if (next.isEmpty()) {
            CatchIndicator.LOGGER.debug("Preserving existing Pokedex snapshot while Cobblemon client data is temporarily empty.");
            return false;
        }

        clientSyncSequence++;
        applySnapshot(next, true, allowNotifications);
        clearPendingPokedexRefresh();
        CatchIndicator.LOGGER.debug("Cobblemon Pokedex snapshot rebuilt from {} (seen={}, caught={}, forms={})",
                source,
                next.seenSpecies.size(),
                next.caughtSpecies.size(),
                next.knownFormKeys.size());
        return true;
    }

    /**
     * Unlike the full path, an empty but readable payload still counts as success and is merged.
     */
    private static boolean comparePartialPokedexUpdate(Object incrementalPokedexData,
                                                       boolean allowNotifications) {
        PokedexSnapshot partial = buildSnapshotFromCompleteData(incrementalPokedexData);
        if (partial == null) {
            warnMissingPokedexRecordsOnce(incrementalPokedexData);
            return false;
        }

        applyIncrementalSnapshot(partial, allowNotifications);
        return true;
    }

    /**
     * Merges a partial update rather than replacing the cache. Species present in the update are
     * set to exactly their new status, while species absent from it stay as they are.
     */
    private static void applyIncrementalSnapshot(PokedexSnapshot partial, boolean allowNotifications) {
        // Popups compare against the live cache through cachedCanonicalStatus and SEEN_FORM_KEYS,
        // so they must run before the sets are changed below.
        if (allowNotifications && shouldNotifyDiscoveries()) {
            notifyDiscoveries(PokedexRefreshManager::cachedCanonicalStatus, SEEN_FORM_KEYS, partial);
        }

        Set<String> changedIds = new HashSet<>();
        for (Map.Entry<String, DiscoveryStatus> entry : partial.speciesStatuses.entrySet()) {
            DiscoveryStatus status = entry.getValue();
            for (String id : normalizeIds(entry.getKey())) {
                // An UNKNOWN status removes the id from both sets, and SEEN removes it from
                // CAUGHT, so a species can also lose status in a partial update.
                boolean seenChanged = isDiscovered(status) ? SEEN_SPECIES.add(id) : SEEN_SPECIES.remove(id);
                boolean caughtChanged = status == DiscoveryStatus.CAUGHT
                        ? CAUGHT_SPECIES.add(id)
                        : CAUGHT_SPECIES.remove(id);
                if (seenChanged || caughtChanged) {
                    changedIds.add(id);
                }
            }
        }
        // Form keys are only ever added here; removals happen only through a complete
        // applySnapshot.
        for (String formKey : partial.knownFormKeys) {
            if (SEEN_FORM_KEYS.add(formKey)) {
                addChangedFormSpecies(formKey, changedIds);
            }
        }
        PokemonNameCache.markDirtyForSpecies(changedIds);

        // The sequence is bumped even for an empty partial update, but an empty update does not
        // make the cache ready.
        clientSyncSequence++;
        if (!partial.isEmpty()) {
            cacheReady = true;
            initialDiscoveryBaselinePending = false;
        }
    }

    /**
     * Snapshot status keys are canonical ("cobblemon:bulbasaur"), while the sets may also hold the
     * bare path, so both "cobblemon:bulbasaur" and "bulbasaur" are checked.
     */
    private static DiscoveryStatus cachedCanonicalStatus(String speciesId) {
        String path = speciesId.startsWith("cobblemon:") ? speciesId.substring("cobblemon:".length()) : speciesId;
        if (CAUGHT_SPECIES.contains(speciesId) || CAUGHT_SPECIES.contains(path)) {
            return DiscoveryStatus.CAUGHT;
        }
        if (SEEN_SPECIES.contains(speciesId) || SEEN_SPECIES.contains(path)) {
            return DiscoveryStatus.SEEN;
        }
        return DiscoveryStatus.UNKNOWN;
    }

    /**
     * With no snapshot given, the live cache is used when ready. A given non-empty snapshot also
     * seeds an unready cache without popups, so the action has a baseline.
     */
    private static void capturePreActionSnapshot(PokedexSnapshot snapshot) {
        if (snapshot == null) {
            preActionSnapshot = cacheReady ? snapshotFromCurrentCache() : null;
            return;
        }
        preActionSnapshot = snapshot;
        if (!cacheReady && !snapshot.isEmpty()) {
            applySnapshot(snapshot, true, false);
        }
    }

    /**
     * Popups are compared against the pre-action snapshot when one exists.
     */
    private static void comparePokedexActionSnapshot(PokedexSnapshot postActionSnapshot, boolean authoritative) {
        if (postActionSnapshot == null) {
            return;
        }
        // Only non-authoritative reads are ignored when empty; an empty authoritative payload
        // clears the cache.
        if (!authoritative && postActionSnapshot.isEmpty()) {
            CatchIndicator.LOGGER.debug("Preserving existing Pokedex snapshot while Cobblemon client data is temporarily empty.");
            return;
        }

        PokedexSnapshot previous = preActionSnapshot;
        if (previous != null && shouldNotifyDiscoveries()) {
            notifyDiscoveries(previous, postActionSnapshot);
        }

        clientSyncSequence++;
        // Lets applySnapshot raise its own popups only when no pre-action snapshot exists, so one
        // discovery is never announced twice.
        applySnapshot(postActionSnapshot, true, previous == null);
        clearPendingPokedexRefresh();
    }

    /**
     * Only a ClientPokedexManager is recognized; every other object, including null, yields null.
     */
    private static PokedexSnapshot buildSnapshotFromCompleteData(Object clientPokedexManagerOrData) {
        if (clientPokedexManagerOrData instanceof ClientPokedexManager manager) {
            return buildSnapshot(ClientPokedexQueries.snapshot(manager));
        }
        return null;
    }

    /**
     * Converts ClientPokedexQueries data into canonical keys. Every species gets an entry in
     * speciesStatuses, including UNKNOWN ones, which lets incremental merges clear them.
     */
    private static PokedexSnapshot buildSnapshot(com.ourstory.oscobblemon.pokedex.PokedexSnapshot source) {
        if (source == null) {
            return null;
        }

        Set<String> nextSeenSpecies = new HashSet<>();
        Set<String> nextCaughtSpecies = new HashSet<>();
        Set<String> nextKnownFormKeys = new HashSet<>();
        Map<String, DiscoveryStatus> nextSpeciesStatuses = new HashMap<>();

        for (Map.Entry<class_2960, com.ourstory.oscobblemon.pokedex.PokedexSnapshot.SpeciesEntry> entry
                : source.entries().entrySet()) {
            class_2960 key = entry.getKey();
            com.ourstory.oscobblemon.pokedex.PokedexSnapshot.SpeciesEntry species = entry.getValue();
            if (key == null || species == null) {
                continue;
            }

            // Species ids are canonicalized so that the status map and form keys always use
            // "namespace:path".
            String speciesId = canonicalSpeciesId(key.toString());
            if (speciesId.isEmpty()) {
                continue;
            }

            DiscoveryStatus speciesStatus = mapProgress(species.progress());
            nextSpeciesStatuses.put(speciesId, speciesStatus);
            addSpeciesStatus(speciesId, speciesStatus, nextSeenSpecies, nextCaughtSpecies);

            for (Map.Entry<String, com.ourstory.oscobblemon.pokedex.PokedexSnapshot.FormEntry> form
                    : species.forms().entrySet()) {
                if (form.getKey() == null || form.getValue() == null) {
                    continue;
                }

                DiscoveryStatus formStatus = mapProgress(form.getValue().progress());
                if (isDiscovered(formStatus)) {
                    // canonicalDexKey returns "" for a blank form name, so only named forms that
                    // are seen or owned become form keys.
                    String formKey = canonicalDexKey(speciesId, form.getKey());
                    if (!formKey.isEmpty()) {
                        nextKnownFormKeys.add(formKey);
                    }
                }
            }
        }

        return new PokedexSnapshot(nextSeenSpecies, nextCaughtSpecies, nextKnownFormKeys, nextSpeciesStatuses);
    }

    /**
     * CAUGHT goes into both sets and SEEN only into the seen set, each under every variant from
     * normalizeIds. UNKNOWN adds nothing.
     */
    private static void addSpeciesStatus(String speciesId,
                                         DiscoveryStatus status,
                                         Set<String> seenSpecies,
                                         Set<String> caughtSpecies) {
        if (status == DiscoveryStatus.CAUGHT) {
            Set<String> normalizedIds = normalizeIds(speciesId);
            caughtSpecies.addAll(normalizedIds);
            seenSpecies.addAll(normalizedIds);
        } else if (status == DiscoveryStatus.SEEN) {
            seenSpecies.addAll(normalizeIds(speciesId));
        }
    }

    private static void applySnapshot(PokedexSnapshot next, boolean completeSnapshot) {
        applySnapshot(next, completeSnapshot, true);
    }

    /**
     * Replaces both species sets with the snapshot's, and replaces the form keys when the snapshot
     * is complete or merges into them when it is not.
     */
    private static void applySnapshot(PokedexSnapshot next,
                                      boolean completeSnapshot,
                                      boolean allowNotifications) {
        // Compares a snapshot of the cache taken before any set is overwritten; reversing the
        // order would show no new discoveries.
        if (allowNotifications && shouldNotifyDiscoveries()) {
            notifyDiscoveries(snapshotFromCurrentCache(), next);
        }

        boolean changed = false;
        Set<String> changedIds = new HashSet<>();
        // Collects ids added or removed in either set, plus the species of changed form keys, so
        // that only those names are re-rendered.
        collectChangedIds(SEEN_SPECIES, next.seenSpecies, changedIds);
        collectChangedIds(CAUGHT_SPECIES, next.caughtSpecies, changedIds);
        boolean formKeysChanged = collectChangedFormSpecies(SEEN_FORM_KEYS, next.knownFormKeys, changedIds);
        if (!SEEN_SPECIES.equals(next.seenSpecies)) {
            SEEN_SPECIES.clear();
            SEEN_SPECIES.addAll(next.seenSpecies);
            changed = true;
        }
        if (!CAUGHT_SPECIES.equals(next.caughtSpecies)) {
            CAUGHT_SPECIES.clear();
            CAUGHT_SPECIES.addAll(next.caughtSpecies);
            changed = true;
        }
        if (completeSnapshot) {
            SEEN_FORM_KEYS.clear();
        }
        SEEN_FORM_KEYS.addAll(next.knownFormKeys);
        if (changed || formKeysChanged) {
            PokemonNameCache.markDirtyForSpecies(changedIds);
        }
        // A complete snapshot always makes the cache ready, even when empty. A partial one does so
        // only when non-empty. Either one ends the popup-free baseline phase once it applies.
        boolean initialBaselineApplied =
                initialDiscoveryBaselinePending && (completeSnapshot || !next.isEmpty());
        boolean firstSnapshotApplied =
                !cacheReady
                        && next != null
                        && !next.isEmpty();
        if (completeSnapshot || initialBaselineApplied || firstSnapshotApplied) {
            cacheReady = true;
        }
        if (initialBaselineApplied) {
            initialDiscoveryBaselinePending = false;
        }
    }

    /**
     * Returns "" for a null Pokémon or a blank species id; otherwise it returns the same key
     * buildDexKey produces.
     */
    public static String buildPokemonDexKey(Pokemon pokemon) {
        if (pokemon == null) {
            return "";
        }
        String speciesId = PokemonIdentity.speciesId(pokemon);
        if (speciesId == null || speciesId.isBlank()) {
            return "";
        }
        return buildDexKey(speciesId, pokemon.getForm().getName());
    }

    /**
     * Unlike canonicalDexKey, the species is only trimmed, not lowercased or namespaced, and a
     * blank form yields the bare species. For example, ("eevee", " Galar ") gives "eevee#galar"
     * and ("eevee", null) gives "eevee".
     */
    public static String buildDexKey(String speciesId, String formName) {
        String species = speciesId == null ? "" : speciesId.trim();
        if (species.isEmpty()) {
            return "";
        }

        String form = normalizeFormName(formName);
        if (form.isEmpty()) {
            return species;
        }
        return species + "#" + form;
    }

    /**
     * A null progress maps to UNKNOWN, as UNREGISTERED does.
     */
    private static DiscoveryStatus mapProgress(PokedexEntryProgress progress) {
        if (progress == null) {
            return DiscoveryStatus.UNKNOWN;
        }
        return switch (progress) {
            case OWNED -> DiscoveryStatus.CAUGHT;
            case SEEN -> DiscoveryStatus.SEEN;
            case UNREGISTERED -> DiscoveryStatus.UNKNOWN;
        };
    }

    /**
     * Expands one id into every spelling the caches may hold. "pikachu" yields "pikachu" and
     * "cobblemon:pikachu", plus the toString and method_12832 results of method_60654, with
     * duplicates collapsing in the set. Callers must pass a non-null string.
     */
    static Set<String> normalizeIds(String raw) {
        Set<String> ids = new HashSet<>();
        String trimmed = raw.trim();
        if (trimmed.isEmpty()) {
            return ids;
        }

        // Only the first '#' splits species from form. "eevee#Galar" becomes "eevee#galar",
        // "eevee", "cobblemon:eevee#galar" and "cobblemon:eevee", plus the parsed species variants
        // with and without "#galar".
        int formSeparator = trimmed.indexOf('#');
        if (formSeparator >= 0) {
            String rawSpecies = trimmed.substring(0, formSeparator).trim();
            String rawForm = normalizeFormName(trimmed.substring(formSeparator + 1));
            if (rawSpecies.isEmpty()) {
                return ids;
            }
            for (String speciesVariant : normalizeIds(rawSpecies)) {
                ids.add(speciesVariant + "#" + rawForm);
                ids.add(speciesVariant);
            }
            return ids;
        }

        ids.add(trimmed);
        // An id that already contains ':' is kept as is, so only bare ids get the "cobblemon:"
        // namespace.
        String namespaced = trimmed.contains(":") ? trimmed : "cobblemon:" + trimmed;
        ids.add(namespaced);

        // If method_60654 throws, the id keeps only its raw and namespaced spellings.
        try {
            class_2960 rl = class_2960.method_60654(namespaced);
            ids.add(rl.toString());
            ids.add(rl.method_12832());
        } catch (Throwable ignored) {
        }
        return ids;
    }

    /**
     * Logs only the payload's class name and warns once until the next cache clear.
     */
    private static void warnMissingPokedexRecordsOnce(Object payload) {
        if (missingPokedexRecordsWarned) {
            return;
        }
        missingPokedexRecordsWarned = true;
        CatchIndicator.LOGGER.warn(
                "Catch Indicator could not obtain a client Pokedex snapshot from {}. Nameplates may not update until the Cobblemon sync hook is adjusted.",
                payload == null ? "null" : payload.getClass().getName()
        );
    }

    /**
     * Returns "" for a null form name and otherwise the trimmed, Locale.ROOT-lowercased name.
     */
    private static String normalizeFormName(String formName) {
        if (formName == null) {
            return "";
        }
        return formName.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Adds the symmetric difference of the two sets to changedIds without changing either set.
     */
    private static void collectChangedIds(Set<String> current, Set<String> next, Set<String> changedIds) {
        for (String id : current) {
            if (!next.contains(id)) {
                changedIds.add(id);
            }
        }
        for (String id : next) {
            if (!current.contains(id)) {
                changedIds.add(id);
            }
        }
    }

    private static boolean hasAnyCachedDiscovery() {
        return !SEEN_SPECIES.isEmpty()
                || !CAUGHT_SPECIES.isEmpty()
                || !SEEN_FORM_KEYS.isEmpty();
    }

    /**
     * Popups need a ready cache, a finished baseline and the discoveryPopups config option all at
     * once.
     */
    private static boolean shouldNotifyDiscoveries() {
        return cacheReady
                && !initialDiscoveryBaselinePending
                && CatchIndicatorClientConfig.discoveryPopups();
    }

    /**
     * Returns whether any form key was added or removed. For each changed key, its species' id
     * variants go into changedIds, because names are cached by species.
     */
    private static boolean collectChangedFormSpecies(Set<String> current, Set<String> next, Set<String> changedIds) {
        boolean changed = false;
        for (String formKey : current) {
            if (!next.contains(formKey)) {
                addChangedFormSpecies(formKey, changedIds);
                changed = true;
            }
        }
        for (String formKey : next) {
            if (!current.contains(formKey)) {
                addChangedFormSpecies(formKey, changedIds);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Strips the "#form" part and adds every normalized variant of the species; a key with an
     * empty species part adds nothing.
     */
    private static void addChangedFormSpecies(String formKey, Set<String> changedIds) {
        if (changedIds == null) {
            return;
        }
        String speciesId = extractSpeciesIdFromDexKey(formKey);
        if (!speciesId.isEmpty()) {
            changedIds.addAll(normalizeIds(speciesId));
        }
    }

    /**
     * Rebuilds canonical statuses from the variant-heavy sets. "pikachu", "cobblemon:pikachu" and
     * "pikachu#x" all collapse to "cobblemon:pikachu".
     */
    private static PokedexSnapshot snapshotFromCurrentCache() {
        Map<String, DiscoveryStatus> statuses = new HashMap<>();
        for (String speciesId : SEEN_SPECIES) {
            String canonicalId = canonicalSpeciesId(extractSpeciesIdFromDexKey(speciesId));
            if (!canonicalId.isEmpty()) {
                // putIfAbsent for SEEN and put for CAUGHT, run afterwards, ensure a species in
                // both sets ends up CAUGHT whatever the iteration order.
                statuses.putIfAbsent(canonicalId, DiscoveryStatus.SEEN);
            }
        }
        for (String speciesId : CAUGHT_SPECIES) {
            String canonicalId = canonicalSpeciesId(extractSpeciesIdFromDexKey(speciesId));
            if (!canonicalId.isEmpty()) {
                statuses.put(canonicalId, DiscoveryStatus.CAUGHT);
            }
        }

        Set<String> knownForms = new HashSet<>();
        for (String formKey : SEEN_FORM_KEYS) {
            String speciesId = extractSpeciesIdFromDexKey(formKey);
            String formName = extractFormNameFromDexKey(formKey);
            String canonicalKey = canonicalDexKey(speciesId, formName);
            if (!canonicalKey.isEmpty()) {
                knownForms.add(canonicalKey);
            }
        }

        return snapshotForStatuses(statuses, knownForms);
    }

    /**
     * Null inputs give empty collections. Species ids are canonicalized, a null status is treated
     * as UNKNOWN, and form keys with no form name are dropped.
     */
    private static PokedexSnapshot snapshotForStatuses(Map<String, DiscoveryStatus> statuses,
                                                       Set<String> knownFormKeys) {
        Set<String> seenSpecies = new HashSet<>();
        Set<String> caughtSpecies = new HashSet<>();
        Set<String> forms = new HashSet<>();
        Map<String, DiscoveryStatus> canonicalStatuses = new HashMap<>();

        if (statuses != null) {
            for (Map.Entry<String, DiscoveryStatus> entry : statuses.entrySet()) {
                String speciesId = canonicalSpeciesId(entry.getKey());
                if (speciesId.isEmpty()) {
                    continue;
                }
                DiscoveryStatus status = entry.getValue() == null ? DiscoveryStatus.UNKNOWN : entry.getValue();
                canonicalStatuses.put(speciesId, status);
                if (status == DiscoveryStatus.SEEN || status == DiscoveryStatus.CAUGHT) {
                    seenSpecies.addAll(normalizeIds(speciesId));
                }
                if (status == DiscoveryStatus.CAUGHT) {
                    caughtSpecies.addAll(normalizeIds(speciesId));
                }
            }
        }

        if (knownFormKeys != null) {
            for (String formKey : knownFormKeys) {
                String speciesId = extractSpeciesIdFromDexKey(formKey);
                String formName = extractFormNameFromDexKey(formKey);
                String canonicalKey = canonicalDexKey(speciesId, formName);
                if (!canonicalKey.isEmpty()) {
                    forms.add(canonicalKey);
                }
            }
        }

        return new PokedexSnapshot(seenSpecies, caughtSpecies, forms, canonicalStatuses);
    }

    /**
     * Looks up previous statuses by the snapshot's canonical keys and does nothing if either
     * snapshot is null.
     */
    private static void notifyDiscoveries(PokedexSnapshot previous, PokedexSnapshot next) {
        if (previous == null || next == null) {
            return;
        }
        notifyDiscoveries(
                speciesId -> previous.speciesStatuses.getOrDefault(speciesId, DiscoveryStatus.UNKNOWN),
                previous.knownFormKeys,
                next
        );
    }

    /**
     * A species popup is raised when the species goes from UNKNOWN to seen or caught.
     */
    private static void notifyDiscoveries(Function<String, DiscoveryStatus> previousStatusFor,
                                          Set<String> previousFormKeys,
                                          PokedexSnapshot next) {
        Set<String> speciesPopups = new HashSet<>();
        Set<String> formPopups = new HashSet<>();

        for (Map.Entry<String, DiscoveryStatus> entry : next.speciesStatuses.entrySet()) {
            String speciesId = entry.getKey();
            DiscoveryStatus previousStatus = previousStatusFor.apply(speciesId);
            DiscoveryStatus nextStatus = entry.getValue();

            if (previousStatus == DiscoveryStatus.UNKNOWN && isDiscovered(nextStatus)) {
                speciesPopups.add(speciesId);
            }
        }

        // Each form key not in the previous set is considered for a form popup.
        for (String formKey : next.knownFormKeys) {
            if (previousFormKeys.contains(formKey)) {
                continue;
            }

            String speciesId = extractSpeciesIdFromDexKey(formKey);
            if (speciesId.isEmpty()) {
                continue;
            }

            DiscoveryStatus previousStatus = previousStatusFor.apply(speciesId);
            DiscoveryStatus nextStatus = next.speciesStatuses.getOrDefault(speciesId, DiscoveryStatus.UNKNOWN);
            // A species that already gets its own popup gets no extra form popups in the same
            // update.
            if (speciesPopups.contains(speciesId)) {
                continue;
            }
            // A form popup is raised when the species was already known before, or is still not
            // discovered after the update. For example, a new "cobblemon:eevee#galar" with Eevee
            // previously SEEN pops a form toast, while a first-ever Eevee sighting pops only the
            // species toast.
            if (previousStatus != DiscoveryStatus.UNKNOWN || !isDiscovered(nextStatus)) {
                String formName = extractFormNameFromDexKey(formKey);
                if (!formName.isEmpty()) {
                    formPopups.add(canonicalDexKey(speciesId, formName));
                }
            }
        }

        // An update with more than 12 popups shows none of them and leaves the burst counter
        // untouched.
        int popupCount = speciesPopups.size() + formPopups.size();
        if (popupCount > MAX_DISCOVERY_POPUPS_PER_UPDATE) {
            CatchIndicator.LOGGER.debug(
                    "Suppressing {} discovery popups from one Pokedex update to avoid freezing after bulk grant commands.",
                    popupCount
            );
            return;
        }
        // A suppressed burst also clears toasts already queued in DiscoveryToastManager.
        if (shouldSuppressDiscoveryPopupBurst(popupCount)) {
            CatchIndicator.LOGGER.debug("Suppressing discovery popup burst to avoid freezing after bulk Pokedex grant commands.");
            DiscoveryToastManager.clear();
            return;
        }

        for (String speciesId : speciesPopups) {
            showNewSpeciesPopup(speciesId);
        }
        for (String formKey : formPopups) {
            String speciesId = extractSpeciesIdFromDexKey(formKey);
            String formName = extractFormNameFromDexKey(formKey);
            if (!speciesId.isEmpty() && !formName.isEmpty()) {
                showNewFormPopup(speciesId, formName);
            }
        }
    }

    /**
     * Counts popups within a one-second window that starts at the first popup after the previous
     * window expired. For example, 5 popups and then 8 more within the window make 13, which is
     * over 12, so the 8 are suppressed.
     */
    private static boolean shouldSuppressDiscoveryPopupBurst(int popupCount) {
        if (popupCount <= 0) {
            return false;
        }
        long now = class_156.method_658();
        if (now - discoveryPopupBurstWindowStartMillis > DISCOVERY_POPUP_BURST_WINDOW_MS) {
            discoveryPopupBurstWindowStartMillis = now;
            discoveryPopupBurstCount = 0;
        }
        // On suppression the count is pinned at the cap, so every further popup is refused until
        // the window expires; the window start is not moved.
        if (discoveryPopupBurstCount + popupCount > MAX_DISCOVERY_POPUPS_PER_UPDATE) {
            discoveryPopupBurstCount = MAX_DISCOVERY_POPUPS_PER_UPDATE;
            return true;
        }
        discoveryPopupBurstCount += popupCount;
        return false;
    }

    private static void showNewSpeciesPopup(String speciesId) {
        if (speciesPopupSinkForTesting != null) {
            speciesPopupSinkForTesting.accept(speciesId);
            return;
        }
        DiscoveryToastManager.showNewSpecies(speciesId);
    }

    private static void showNewFormPopup(String speciesId, String formName) {
        if (formPopupSinkForTesting != null) {
            formPopupSinkForTesting.accept(speciesId, formName);
            return;
        }
        DiscoveryToastManager.showNewForm(speciesId, formName);
    }

    private static boolean isDiscovered(DiscoveryStatus status) {
        return status == DiscoveryStatus.SEEN || status == DiscoveryStatus.CAUGHT;
    }

    /**
     * Returns whatever ClientPokedexQueries.manager() gives, which callers treat as possibly null.
     */
    private static ClientPokedexManager resolveCurrentClientPokedexData() {
        return ClientPokedexQueries.manager();
    }

    /**
     * Lowercases with Locale.ROOT and adds "cobblemon:" when no namespace is present, so " Pikachu
     * " becomes "cobblemon:pikachu" before parsing. If method_60654 throws, the unparsed
     * namespaced string is returned.
     */
    private static String canonicalSpeciesId(String speciesId) {
        if (speciesId == null) {
            return "";
        }
        String trimmed = speciesId.trim();
        if (trimmed.isEmpty()) {
            return "";
        }
        String normalized = trimmed.toLowerCase(Locale.ROOT);
        String namespaced = normalized.contains(":") ? normalized : "cobblemon:" + normalized;
        try {
            return class_2960.method_60654(namespaced).toString();
        } catch (Throwable ignored) {
            return namespaced;
        }
    }

    /**
     * Returns "" when either the species or the form part is blank, so the result always has the
     * "species#form" shape.
     */
    private static String canonicalDexKey(String speciesId, String formName) {
        String species = canonicalSpeciesId(speciesId);
        if (species.isEmpty()) {
            return "";
        }
        String form = normalizeFormName(formName);
        if (form.isEmpty()) {
            return "";
        }
        return species + "#" + form;
    }

    /**
     * A key without '#' is returned whole (trimmed), so plain species ids pass through unchanged.
     */
    private static String extractSpeciesIdFromDexKey(String dexKey) {
        if (dexKey == null || dexKey.isBlank()) {
            return "";
        }
        int separator = dexKey.indexOf('#');
        if (separator < 0) {
            return dexKey.trim();
        }
        return dexKey.substring(0, separator).trim();
    }

    private static String extractFormNameFromDexKey(String dexKey) {
        if (dexKey == null || dexKey.isBlank()) {
            return "";
        }
        int separator = dexKey.indexOf('#');
        // A trailing '#' with nothing after it counts as no form.
        if (separator < 0 || separator == dexKey.length() - 1) {
            return "";
        }
        return dexKey.substring(separator + 1).trim();
    }

    /**
     * Immutable view of one Pokedex state. The sets hold normalized variants for membership
     * checks, and speciesStatuses is keyed by canonical id for popup comparison. The collections
     * are stored as passed, without copying.
     */
    static final class PokedexSnapshot {
        private final Set<String> seenSpecies;
        private final Set<String> caughtSpecies;
        private final Set<String> knownFormKeys;
        private final Map<String, DiscoveryStatus> speciesStatuses;

        private PokedexSnapshot(Set<String> seenSpecies,
                                Set<String> caughtSpecies,
                                Set<String> knownFormKeys,
                                Map<String, DiscoveryStatus> speciesStatuses) {
            this.seenSpecies = seenSpecies;
            this.caughtSpecies = caughtSpecies;
            this.knownFormKeys = knownFormKeys;
            this.speciesStatuses = speciesStatuses;
        }

        /**
         * Empty only when all four collections are empty, so a snapshot that lists only UNKNOWN
         * species is not empty.
         */
        private boolean isEmpty() {
            return seenSpecies.isEmpty()
                    && caughtSpecies.isEmpty()
                    && knownFormKeys.isEmpty()
                    && speciesStatuses.isEmpty();
        }
    }
}

/*
 * Keeps a client-side record of which species and forms the local player has seen or caught. Full
 * syncs and incremental updates are read reflectively into PokedexSnapshot objects; server
 * discovery events mark single species directly. Applying a snapshot replaces the seen and caught
 * sets and marks PokemonNameCache dirty for each id whose membership changed. Once a first
 * complete snapshot has made the cache ready, it also diffs old against new state to raise species
 * and form popups. beginPokedexAction and endPokedexAction bracket an action so its popups compare
 * against a pre-action baseline. Handlers receiving Cobblemon data re-post to the client thread.
 */
package com.brarilia.catchindicator.client;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.brarilia.catchindicator.CatchIndicator;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

/**
 * Client-side cache for Cobblemon Pokedex the local player has actually seen or caught.
 */
public final class PokedexRefreshManager {

    /**
     * Every id variant produced by normalizeIds for each seen species, e.g. both
     * "cobblemon:pikachu" and "pikachu", so lookups match whichever spelling a caller passes.
     */
    private static final Set<String> SEEN_SPECIES = new HashSet<>();
    /**
     * Same variant scheme as SEEN_SPECIES; every shown writer adds a caught species to
     * SEEN_SPECIES as well.
     */
    private static final Set<String> CAUGHT_SPECIES = new HashSet<>();
    /**
     * Canonical "namespace:species#form" keys for forms with SEEN or CAUGHT progress; a complete
     * snapshot replaces the set, while partial updates only add to it.
     */
    private static final Set<String> SEEN_FORM_KEYS = new HashSet<>();
    /**
     * Discovery keys already popped by a server event while an action is open, so
     * notifyDiscoveries does not show them a second time; cleared when the outermost action ends.
     */
    private static final Set<String> SERVER_DISCOVERY_KEYS_DURING_ACTION = new HashSet<>();
    /**
     * Becomes true only after a complete snapshot is applied; until then popups are suppressed so
     * the first sync does not toast the whole dex. Being volatile, a read on any thread sees the
     * latest write.
     */
    private static volatile boolean cacheReady = false;
    /**
     * Bumped on each applied update so a caller can compare the value with one it stored earlier
     * to tell whether the cache moved since then.
     */
    private static long clientSyncSequence = 0L;
    private static boolean missingPokedexRecordsWarned = false;
    /**
     * Nesting count of begin/end action calls; only the outermost begin captures a baseline.
     */
    private static int pokedexActionDepth = 0;
    /**
     * Pokedex state captured when the outermost action began, used as the "before" side of action
     * popups.
     */
    private static PokedexSnapshot preActionSnapshot = null;
    /**
     * When set, popup calls go to these sinks instead of DiscoveryToastManager.
     */
    private static java.util.function.Consumer<String> speciesPopupSinkForTesting = null;
    private static java.util.function.BiConsumer<String, String> formPopupSinkForTesting = null;

    private PokedexRefreshManager() {}

    /**
     * Checks caught before seen so a caught species reports CAUGHT even though it is also in
     * SEEN_SPECIES. Any spelling matches: "pikachu" expands to variants including
     * "cobblemon:pikachu".
     */
    public static DiscoveryStatus getCachedStatus(String anyId) {

        if (!CatchIndicatorClientConfig.isEnabled()) return DiscoveryStatus.UNKNOWN;
        if (anyId == null || anyId.isBlank()) return DiscoveryStatus.UNKNOWN;

        for (String normalized : normalizeIds(anyId)) {
            if (CAUGHT_SPECIES.contains(normalized)) {
                return DiscoveryStatus.CAUGHT;
            }
        }

        for (String normalized : normalizeIds(anyId)) {
            if (SEEN_SPECIES.contains(normalized)) {
                return DiscoveryStatus.SEEN;
            }
        }

        return DiscoveryStatus.UNKNOWN;
    }

    /**
     * Adds the species to both caught and seen, including "#form" variants when the id has a form
     * suffix. Then it dirties PokemonNameCache only for the ids that were newly added.
     */
    public static void markSpeciesCaught(String anyId) {

        if (!CatchIndicatorClientConfig.isEnabled()) return;
        if (anyId == null) return;
        String trimmed = anyId.trim();
        if (trimmed.isEmpty()) return;

        Set<String> changedIds = new HashSet<>();
        // markSeen is called even when markCaught changed something, so both sets get the new ids.
        boolean changed = markCaught(trimmed, changedIds);
        if (markSeen(trimmed, changedIds)) changed = true;
        if (changed) PokemonNameCache.markDirtyForSpecies(changedIds);
    }

    public static boolean isSpeciesCaught(String anyId) {

        if (!CatchIndicatorClientConfig.isEnabled()) return false;
        if (anyId == null || anyId.isBlank()) return false;

        for (String normalized : normalizeIds(anyId)) {
            if (CAUGHT_SPECIES.contains(normalized)) return true;
        }

        return false;
    }

    /**
     * Looks for any "species#" entry in the id sets, which only markSpeciesCaught with a suffixed
     * id puts there. Then it checks the canonical form keys, which snapshots and server events
     * fill.
     */
    public static boolean hasAnySeenForm(String speciesId) {

        if (!CatchIndicatorClientConfig.isEnabled()) return false;
        if (speciesId == null || speciesId.isBlank()) return false;

        for (String normalized : normalizeIds(speciesId)) {
            String prefix = normalized + "#";
            for (String seenId : SEEN_SPECIES) {
                if (seenId.startsWith(prefix)) return true;
            }
            for (String caughtId : CAUGHT_SPECIES) {
                if (caughtId.startsWith(prefix)) return true;
            }
        }

        // SEEN_FORM_KEYS stores canonical ids, so the prefix is built from the canonical species
        // (e.g. "cobblemon:pikachu#") rather than the raw variants used above.
        String canonicalPrefix = canonicalSpeciesId(speciesId) + "#";
        for (String formKey : SEEN_FORM_KEYS) {
            if (formKey.startsWith(canonicalPrefix)) return true;
        }

        return false;
    }

    /**
     * Returns true when at least one variant was new; newly added variants go to changedIds, and a
     * null changedIds skips that collection.
     */
    private static boolean markSeen(String anyId, Set<String> changedIds) {

        if (anyId == null || anyId.isBlank()) return false;
        boolean changed = false;
        for (String normalized : normalizeIds(anyId)) {
            if (SEEN_SPECIES.add(normalized)) {
                changed = true;
                if (changedIds != null) changedIds.add(normalized);
            }
        }
        return changed;
    }

    private static boolean markCaught(String anyId, Set<String> changedIds) {

        if (anyId == null || anyId.isBlank()) return false;
        boolean changed = false;
        for (String normalized : normalizeIds(anyId)) {
            if (CAUGHT_SPECIES.add(normalized)) {
                changed = true;
                if (changedIds != null) changedIds.add(normalized);
            }
        }
        return changed;
    }

    /**
     * Treats the payload as complete Pokedex data. Off-thread calls are re-queued to the client
     * thread with the same argument so the static sets are only mutated there.
     */
    public static void onPokedexSync(Object clientPokedexManagerOrData) {

        if (!CatchIndicatorClientConfig.isEnabled()) return;
        if (clientPokedexManagerOrData == null) return;

        Minecraft mc = Minecraft.getInstance();

        if (mc == null) return;

        if (!mc.isSameThread()) {
            mc.execute(() -> onPokedexSync(clientPokedexManagerOrData));
            return;
        }

        compareCompletedPokedexUpdate(clientPokedexManagerOrData);
    }

    /**
     * Prefers re-reading the full client Pokedex from CobblemonClient, which gives a complete
     * snapshot. It falls back to overlaying the partial payload on the cache only when the full
     * data or its records cannot be read.
     */
    public static void onPokedexIncremental(Object incrementalPokedexData) {

        if (!CatchIndicatorClientConfig.isEnabled()) return;
        if (incrementalPokedexData == null) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;

        if (!mc.isSameThread()) {
            mc.execute(() -> onPokedexIncremental(incrementalPokedexData));
            return;
        }

        Object completedPokedexData = resolveCurrentClientPokedexData();
        if (completedPokedexData != null && resolveSpeciesRecords(completedPokedexData) != null) {
            compareCompletedPokedexUpdate(completedPokedexData);
            return;
        }

        comparePartialPokedexUpdate(incrementalPokedexData);
    }

    /**
     * Builds the post-action state from full client data when possible, otherwise overlays the
     * payload on the pre-action baseline or, failing that, on the current cache. It then diffs
     * against the baseline.
     */
    public static void onPokedexAction(Object clientPokedexManagerOrData) {

        if (!CatchIndicatorClientConfig.isEnabled()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;

        if (!mc.isSameThread()) {
            mc.execute(() -> onPokedexAction(clientPokedexManagerOrData));
            return;
        }

        PokedexSnapshot postActionSnapshot = buildSnapshotFromCompleteData(resolveCurrentClientPokedexData());
        // Only data read from CobblemonClient counts as complete; an overlay never clears form
        // keys or flags the cache ready.
        boolean completeSnapshot = postActionSnapshot != null;
        if (postActionSnapshot == null && clientPokedexManagerOrData != null) {
            postActionSnapshot = buildSnapshotFromPartialData(clientPokedexManagerOrData, preActionSnapshot);
        }
        if (postActionSnapshot == null) return;

        comparePokedexActionSnapshot(postActionSnapshot, completeSnapshot);
    }

    /**
     * Only the outermost call captures a baseline; nested calls just deepen the count. Unlike the
     * data handlers, this one does not hop to the client thread.
     */
    public static void beginPokedexAction() {

        if (pokedexActionDepth == 0) {
            capturePreActionSnapshot(buildSnapshotFromCompleteData(resolveCurrentClientPokedexData()));
        }
        pokedexActionDepth++;
    }

    public static void endPokedexAction() {

        // Guarded so an unmatched end cannot push the depth below zero; at zero the baseline and
        // server-popup record are dropped.
        if (pokedexActionDepth > 0) pokedexActionDepth--;
        if (pokedexActionDepth == 0) {
            preActionSnapshot = null;
            SERVER_DISCOVERY_KEYS_DURING_ACTION.clear();
        }
    }

    public static boolean isPokedexActionInProgress() {

        return pokedexActionDepth > 0;
    }

    public static void onServerPokedexDiscovery(String speciesId,
                                                String formName,
                                                DiscoveryStatus status) {

        onServerPokedexDiscovery(speciesId, formName, status, DiscoveryStatus.UNKNOWN);
    }

    /**
     * Handles a per-species discovery pushed by the server. It ignores statuses that are not SEEN
     * or CAUGHT and events that do not rank higher than previousServerStatus. A null previous
     * counts as UNKNOWN, so UNKNOWN to SEEN passes and CAUGHT to SEEN is ignored.
     */
    public static void onServerPokedexDiscovery(String speciesId,
                                                String formName,
                                                DiscoveryStatus status,
                                                DiscoveryStatus previousServerStatus) {

        if (!CatchIndicatorClientConfig.isEnabled()) return;
        if (speciesId == null || speciesId.isBlank()) return;
        if (!isDiscovered(status)) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;

        if (!mc.isSameThread()) {
            mc.execute(() -> onServerPokedexDiscovery(speciesId, formName, status, previousServerStatus));
            return;
        }

        String canonicalSpecies = canonicalSpeciesId(speciesId);
        if (canonicalSpecies.isEmpty()) return;

        DiscoveryStatus previousStatus = previousServerStatus == null ? DiscoveryStatus.UNKNOWN : previousServerStatus;
        if (!isProgression(previousStatus, status)) return;

        // Read before the marks below, so it reflects the cache as it was before this event.
        DiscoveryStatus previousClientStatus = getPreviousSpeciesStatus(canonicalSpecies);
        String formKey = canonicalDexKey(canonicalSpecies, formName);
        // A blank form name gives an empty key, which counts as known and so never raises a form
        // popup.
        boolean formWasKnown = formKey.isEmpty() || SEEN_FORM_KEYS.contains(formKey);
        if (CatchIndicatorClientConfig.discoveryPopups()) {
            // A species popup needs both the server and the client cache to have had no record. A
            // form popup needs a species the client already knew, no prior server record, and a
            // new form. Each shown popup is logged so the action diff skips it.
            if (previousStatus == DiscoveryStatus.UNKNOWN && previousClientStatus == DiscoveryStatus.UNKNOWN) {
                recordServerDiscoveryDuringAction(canonicalSpecies, null);
                showNewSpeciesPopup(canonicalSpecies);
            } else if (previousStatus == DiscoveryStatus.UNKNOWN && !formWasKnown) {
                recordServerDiscoveryDuringAction(canonicalSpecies, formName);
                showNewFormPopup(canonicalSpecies, formName);
            }
        }

        // Marks use the canonical id; a CAUGHT event adds to both sets, a SEEN event only to seen,
        // and a new form key also dirties its species.
        Set<String> changedIds = new HashSet<>();
        boolean changed = false;
        if (markSeen(canonicalSpecies, changedIds)) changed = true;
        if (status == DiscoveryStatus.CAUGHT && markCaught(canonicalSpecies, changedIds)) changed = true;
        if (!formKey.isEmpty() && SEEN_FORM_KEYS.add(formKey)) {
            addChangedFormSpecies(formKey, changedIds);
            changed = true;
        }

        if (changed) PokemonNameCache.markDirtyForSpecies(changedIds);
        // Incremented even when nothing changed, unlike the snapshot paths which bump before
        // applying.
        clientSyncSequence++;
    }

    /**
     * Resets all cached state and the action bracket, so the next complete snapshot seeds the
     * cache again without popups; test popup sinks are left as they are.
     */
    public static void clearClientCache() {

        SEEN_SPECIES.clear();
        CAUGHT_SPECIES.clear();
        SEEN_FORM_KEYS.clear();
        cacheReady = false;
        clientSyncSequence = 0L;
        missingPokedexRecordsWarned = false;
        pokedexActionDepth = 0;
        preActionSnapshot = null;
        SERVER_DISCOVERY_KEYS_DURING_ACTION.clear();
    }

    public static long getClientSyncSequence() {

        return clientSyncSequence;
    }

    /**
     * Reports false while the feature is disabled, even if a snapshot was applied earlier.
     */
    public static boolean isCacheReady() {

        if (!CatchIndicatorClientConfig.isEnabled()) return false;

        return cacheReady;
    }

    static PokedexSnapshot snapshotForTesting(Map<String, DiscoveryStatus> statuses, Set<String> knownFormKeys) {

        return snapshotForStatuses(statuses, knownFormKeys);
    }

    static void applySnapshotForTesting(PokedexSnapshot snapshot, boolean completeSnapshot) {

        applySnapshot(snapshot, completeSnapshot);
    }

    /**
     * Same as beginPokedexAction but with a supplied baseline instead of reading CobblemonClient.
     */
    static void beginPokedexActionForTesting(PokedexSnapshot snapshot) {

        if (pokedexActionDepth == 0) capturePreActionSnapshot(snapshot);
        pokedexActionDepth++;
    }

    /**
     * Runs the action comparison and always closes one level of the bracket, even if the
     * comparison throws.
     */
    static void completePokedexActionForTesting(PokedexSnapshot snapshot, boolean completeSnapshot) {

        try {
            comparePokedexActionSnapshot(snapshot, completeSnapshot);
        } finally {
            endPokedexAction();
        }
    }

    static void setDiscoveryPopupSinksForTesting(java.util.function.Consumer<String> speciesSink,
                                                 java.util.function.BiConsumer<String, String> formSink) {

        speciesPopupSinkForTesting = speciesSink;
        formPopupSinkForTesting = formSink;
    }

    static void clearDiscoveryPopupSinksForTesting() {

        speciesPopupSinkForTesting = null;
        formPopupSinkForTesting = null;
    }

    /**
     * Each successful read bumps the sync sequence and replaces the cache with notifications
     * allowed; a missing records map only logs, once.
     */
    private static void compareCompletedPokedexUpdate(Object clientPokedexManagerOrData) {

        Map<?, ?> records = resolveSpeciesRecords(clientPokedexManagerOrData);
        if (records == null) {
            warnMissingPokedexRecordsOnce(clientPokedexManagerOrData);
            return;
        }

        clientSyncSequence++;
        PokedexSnapshot next = buildSnapshot(records);
        applySnapshot(next, true);
    }

    /**
     * The partial snapshot's species override the cache, while species absent from the payload
     * keep their cached state; the result is applied as non-complete.
     */
    private static void comparePartialPokedexUpdate(Object incrementalPokedexData) {

        Map<?, ?> records = resolveSpeciesRecords(incrementalPokedexData);
        if (records == null) {
            warnMissingPokedexRecordsOnce(incrementalPokedexData);
            return;
        }

        clientSyncSequence++;
        PokedexSnapshot partial = buildSnapshot(records);
        PokedexSnapshot next = partial.overlay(SEEN_SPECIES, CAUGHT_SPECIES, SEEN_FORM_KEYS);
        applySnapshot(next, false);
    }

    /**
     * With no readable data, a ready cache stands in as the baseline; an unready cache leaves no
     * baseline, so the action falls back to plain updates.
     */
    private static void capturePreActionSnapshot(PokedexSnapshot snapshot) {

        if (snapshot == null) {
            preActionSnapshot = cacheReady ? snapshotFromCurrentCache() : null;
            return;
        }

        preActionSnapshot = snapshot;
        // Seeds an empty cache from the first complete data. No popups fire because cacheReady is
        // still false.
        if (!cacheReady) applySnapshot(snapshot, true);
    }

    /**
     * With a baseline, popups compare baseline to result and the apply itself is silenced, so
     * changes made by syncs during the action do not hide or duplicate popups. Without one, the
     * update is treated like an ordinary sync.
     */
    private static void comparePokedexActionSnapshot(PokedexSnapshot postActionSnapshot,
                                                     boolean completeSnapshot) {

        if (postActionSnapshot == null) return;

        PokedexSnapshot previous = preActionSnapshot;
        if (previous != null) {
            if (CatchIndicatorClientConfig.discoveryPopups()) notifyDiscoveries(previous, postActionSnapshot);
            clientSyncSequence++;
            applySnapshot(postActionSnapshot, completeSnapshot, false);
            return;
        }

        if (completeSnapshot) {
            // This snapshot-typed overload bumps the sequence and applies; the Object overload
            // would try to read records from the snapshot reflectively.
            compareCompletedPokedexUpdate(postActionSnapshot);
            return;
        }

        // Partial results without a baseline do not bump clientSyncSequence.
        applySnapshot(postActionSnapshot, false);
    }

    private static void compareCompletedPokedexUpdate(PokedexSnapshot next) {

        clientSyncSequence++;
        applySnapshot(next, true);
    }

    /**
     * Returns null for a null payload or when no records map can be found, letting callers try a
     * partial path.
     */
    private static PokedexSnapshot buildSnapshotFromCompleteData(Object clientPokedexManagerOrData) {

        if (clientPokedexManagerOrData == null) return null;
        Map<?, ?> records = resolveSpeciesRecords(clientPokedexManagerOrData);
        if (records == null) return null;
        return buildSnapshot(records);
    }

    private static PokedexSnapshot buildSnapshotFromPartialData(Object incrementalPokedexData,
                                                                PokedexSnapshot previousSnapshot) {

        if (incrementalPokedexData == null) return null;

        Map<?, ?> records = resolveSpeciesRecords(incrementalPokedexData);
        if (records == null) return null;

        PokedexSnapshot partial = buildSnapshot(records);
        // The overlay keeps state for species missing from the payload, taken from the baseline
        // when there is one.
        PokedexSnapshot previous = previousSnapshot != null ? previousSnapshot : snapshotFromCurrentCache();
        return partial.overlay(previous.seenSpecies, previous.caughtSpecies, previous.knownFormKeys);
    }

    private static void applySnapshot(PokedexSnapshot next, boolean completeSnapshot) {

        applySnapshot(next, completeSnapshot, true);
    }

    /**
     * Notifications, when allowed and the cache is ready, compare the cache as it stands before
     * any set is touched. changedIds collects the symmetric differences first, because the sets
     * are overwritten afterwards.
     */
    private static void applySnapshot(PokedexSnapshot next, boolean completeSnapshot, boolean allowNotifications) {

        if (allowNotifications && shouldNotifyDiscoveries()) {
            notifyDiscoveries(snapshotFromCurrentCache(), next);
        }

        boolean changed = false;
        Set<String> changedIds = new HashSet<>();

        collectChangedIds(SEEN_SPECIES, next.seenSpecies, changedIds);
        collectChangedIds(CAUGHT_SPECIES, next.caughtSpecies, changedIds);
        boolean formKeysChanged = collectChangedFormSpecies(SEEN_FORM_KEYS, next.knownFormKeys, changedIds);

        // Seen and caught sets are replaced wholesale, so an id missing from the snapshot is
        // dropped even on a partial apply; overlays avoid that by carrying cached ids forward.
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

        // Only a complete snapshot may remove form keys; partial ones only add.
        if (completeSnapshot) SEEN_FORM_KEYS.clear();
        SEEN_FORM_KEYS.addAll(next.knownFormKeys);

        if (changed || formKeysChanged) PokemonNameCache.markDirtyForSpecies(changedIds);
        // The first complete snapshot makes the cache ready; from then on later applies may raise
        // popups.
        if (completeSnapshot) cacheReady = true;
    }

    /**
     * Each records entry is keyed by species; keys are canonicalized, so "Pikachu" and
     * "cobblemon:pikachu" fold into one. If both appear, the later entry's status wins in the
     * status map, while the sets collect ids from both.
     */
    private static PokedexSnapshot buildSnapshot(Map<?, ?> records) {

        Set<String> nextSeenSpecies = new HashSet<>();
        Set<String> nextCaughtSpecies = new HashSet<>();
        Set<String> nextKnownFormKeys = new HashSet<>();
        Map<String, DiscoveryStatus> nextSpeciesStatuses = new HashMap<>();

        for (Map.Entry<?, ?> entry : records.entrySet()) {
            Object key = entry.getKey();
            Object record = entry.getValue();
            if (record == null || key == null) continue;

            String speciesId = canonicalSpeciesId(key.toString());
            if (speciesId.isEmpty()) continue;

            DiscoveryStatus speciesStatus = computeStatusFromRecord(record);
            nextSpeciesStatuses.put(speciesId, speciesStatus);

            // A caught species is also seen; UNKNOWN adds no ids, though its status is still
            // stored.
            if (speciesStatus == DiscoveryStatus.CAUGHT) {
                nextCaughtSpecies.addAll(normalizeIds(speciesId));
                nextSeenSpecies.addAll(normalizeIds(speciesId));
            } else if (speciesStatus == DiscoveryStatus.SEEN) {
                nextSeenSpecies.addAll(normalizeIds(speciesId));
            }

            // Form keys are collected whatever the species status, so a species record with no
            // recognized progress can still contribute seen forms.
            collectKnownFormKeys(speciesId, record, nextKnownFormKeys);
        }

        return new PokedexSnapshot(nextSeenSpecies, nextCaughtSpecies, nextKnownFormKeys, nextSpeciesStatuses);
    }

    /**
     * Uses Cobblemon's typed accessors when given a Pokemon, otherwise looks up species and form
     * by reflection; an empty result means no usable species id.
     */
    public static String buildPokemonDexKey(Object pokemon) {

        if (pokemon == null) return "";
        if (pokemon instanceof Pokemon cobblemonPokemon) {
            String speciesId = cobblemonPokemon.getSpecies().showdownId();
            if (speciesId == null || speciesId.isBlank()) return "";
            return buildDexKey(speciesId, cobblemonPokemon.getForm().getName());
        }
        String speciesId = extractSpeciesId(pokemon);
        if (speciesId.isBlank()) return "";

        String formName = extractFormName(pokemon);
        return buildDexKey(speciesId, formName);
    }

    /**
     * Trims the species but does not lowercase or namespace it; only the form is lowercased.
     * ("pikachu", " Alolan ") gives "pikachu#alolan", and a blank form gives "pikachu".
     */
    public static String buildDexKey(String speciesId, String formName) {

        String species = speciesId == null ? "" : speciesId.trim();
        if (species.isEmpty()) return "";

        String form = normalizeFormName(formName);
        if (form.isEmpty()) return species;
        return species + "#" + form;
    }

    /**
     * Returns null when the value is missing or its name is not recognized, which lets callers
     * fall back to other sources. Enums use their constant name; other objects try a serialized
     * name and then toString.
     */
    private static DiscoveryStatus mapProgressObject(Object obj) {

        if (obj == null) return null;

        if (obj instanceof Enum<?> e) {
            return mapProgressName(e.name());
        }

        // invokeFirst stops at the first method that runs, even one returning null, so a null name
        // result falls through to toString.
        Object serialized = invokeFirst(obj, "getSerializedName", "serializedName", "name");
        if (serialized != null) {
            return mapProgressName(serialized.toString());
        }

        return mapProgressName(obj.toString());
    }

    /**
     * Compares case-insensitively after trimming. NONE maps to UNKNOWN rather than null, so a
     * record reporting NONE stops computeStatusFromRecord from checking its forms.
     */
    private static DiscoveryStatus mapProgressName(String raw) {

        if (raw == null) return null;

        String upper = raw.trim().toUpperCase(Locale.ROOT);

        if (upper.equals("CAUGHT")) {
            return DiscoveryStatus.CAUGHT;
        }

        if (upper.equals("ENCOUNTERED")) {
            return DiscoveryStatus.SEEN;
        }

        if (upper.equals("NONE")) {
            return DiscoveryStatus.UNKNOWN;
        }

        if (upper.equals("SEEN")) {
            return DiscoveryStatus.SEEN;
        }

        return null;
    }

    /**
     * The argument must not be null; callers check first. For "pikachu" it yields "pikachu" and
     * "cobblemon:pikachu", plus any extra spellings ResourceLocation produces when parsing
     * succeeds.
     */
    static Set<String> normalizeIds(String raw) {

        Set<String> ids = new HashSet<>();
        String trimmed = raw.trim();
        if (trimmed.isEmpty()) return ids;

        // An id such as "pikachu#Alolan" is split on the first '#'. Each species variant is added
        // both bare and with the lowercased form, e.g. "cobblemon:pikachu#alolan" and
        // "cobblemon:pikachu". A blank species part yields an empty set.
        int formSeparator = trimmed.indexOf('#');
        if (formSeparator >= 0) {
            String rawSpecies = trimmed.substring(0, formSeparator).trim();
            String rawForm = normalizeFormName(trimmed.substring(formSeparator + 1));
            if (rawSpecies.isEmpty()) return ids;

            for (String speciesVariant : normalizeIds(rawSpecies)) {
                ids.add(speciesVariant + "#" + rawForm);
                ids.add(speciesVariant);
            }
            return ids;
        }

        ids.add(trimmed);
        // Ids without a namespace are assumed to be in the cobblemon namespace.
        String namespaced = trimmed.contains(":") ? trimmed : "cobblemon:" + trimmed;
        ids.add(namespaced);

        // Parsing adds the canonical string and the bare path, so "cobblemon:pikachu" also yields
        // "pikachu". Ids that cannot parse keep just the raw and namespaced spellings.
        try {
            ResourceLocation location = ResourceLocation.parse(namespaced);
            ids.add(location.toString());
            ids.add(location.getPath());
        } catch (Throwable ignored) {
        }

        return ids;
    }

    /**
     * Tries zero-argument accessors first, then fields declared on the runtime class; anything
     * that is not a Map counts as missing.
     */
    private static Map<?, ?> resolveSpeciesRecords(Object clientPokedexManagerOrData) {

        Object recordsObj = invokeFirst(clientPokedexManagerOrData, "getSpeciesRecords", "speciesRecords", "getRecords", "records");
        if (recordsObj == null) {
            recordsObj = readFieldIfExists(clientPokedexManagerOrData, "speciesRecords", "records");
        }

        if (recordsObj instanceof Map<?, ?> records) return records;
        return null;
    }

    /**
     * The flag keeps repeated unreadable payloads from flooding the log until clearClientCache
     * resets it; payload is never null here because callers check it.
     */
    private static void warnMissingPokedexRecordsOnce(Object payload) {

        if (missingPokedexRecordsWarned) return;
        missingPokedexRecordsWarned = true;

        CatchIndicator.LOGGER.warn(
                "Catch Indicator could not read Cobblemon Pokedex records from {}. "
                        + "Nameplates may not update until the Cobblemon sync hook is adjusted.",
                payload.getClass().getName()
        );
    }

    /**
     * Only fields declared directly on the object's runtime class are searched, not inherited
     * ones. A field holding null or one that cannot be read moves on to the next name.
     */
    private static Object readFieldIfExists(Object target, String... fieldNames) {

        for (String fieldName : fieldNames) {
            try {
                Field field = target.getClass().getDeclaredField(fieldName);
                field.setAccessible(true);
                Object value = field.get(target);
                if (value != null) return value;
            } catch (Throwable ignored) {
            }
        }

        return null;
    }

    /**
     * Calls the first named zero-argument method that exists and runs without throwing. The
     * class's own declared methods are tried first, then public ones including inherited. A method
     * that returns null still ends the search with null.
     */
    private static Object invokeFirst(Object target, String... names) {

        if (target == null) return null;

        for (String name : names) {
            try {
                Method method;

                try {
                    method = target.getClass().getDeclaredMethod(name);
                } catch (NoSuchMethodException ignored) {
                    method = target.getClass().getMethod(name);
                }

                method.setAccessible(true);

                return method.invoke(target);
            } catch (Throwable ignored) {
            }
        }

        return null;
    }

    /**
     * Uses the species-level progress when it maps to a known name; otherwise aggregates form
     * records, where any CAUGHT form makes the species CAUGHT and any SEEN form makes it SEEN.
     */
    private static DiscoveryStatus computeStatusFromRecord(Object speciesDexRecord) {

        if (speciesDexRecord == null) return DiscoveryStatus.UNKNOWN;

        DiscoveryStatus direct = mapProgressObject(invokeFirst(
                speciesDexRecord,
                "getEntryProgress",
                "getProgress",
                "getKnowledge",
                "getKnowledgeProgress",
                "progress",
                "knowledge"
        ));

        if (direct != null) return direct;

        Object formRecordsObj = invokeFirst(speciesDexRecord, "getFormRecords", "formRecords");
        if (formRecordsObj == null) {
            formRecordsObj = readFieldIfExists(speciesDexRecord, "formRecords");
        }

        // A missing or empty form map, or one with no recognized progress, leaves the species
        // UNKNOWN.
        if (formRecordsObj instanceof Map<?, ?> map && !map.isEmpty()) {
            boolean anyEncountered = false;

            for (Object value : map.values()) {
                if (value == null) continue;

                DiscoveryStatus formStatus = mapProgressObject(invokeFirst(
                        value,
                        "getEntryProgress",
                        "getProgress",
                        "getKnowledge",
                        "progress",
                        "knowledge"
                ));

                if (formStatus == DiscoveryStatus.CAUGHT) return DiscoveryStatus.CAUGHT;
                if (formStatus == DiscoveryStatus.SEEN) anyEncountered = true;
            }

            if (anyEncountered) return DiscoveryStatus.SEEN;
        }

        return DiscoveryStatus.UNKNOWN;
    }

    /**
     * Prefers the showdown id and falls back to a resource identifier; returns "" when neither can
     * be read.
     */
    private static String extractSpeciesId(Object pokemon) {

        if (pokemon instanceof Pokemon cobblemonPokemon) {
            return cobblemonPokemon.getSpecies().showdownId();
        }

        Object species = invokeFirst(pokemon, "getSpecies", "species");
        if (species == null) return "";

        Object id = invokeFirst(species, "showdownId", "getShowdownId", "id", "getId");
        if (id != null) return id.toString();

        // Reached only when every showdown-id accessor is missing or throws, or the first that ran
        // returned null.
        Object resourceId = invokeFirst(species, "resourceIdentifier", "getResourceIdentifier", "resourceLocation", "getResourceLocation", "id", "getId");
        return resourceId != null ? resourceId.toString() : "";
    }

    private static String extractFormName(Object pokemon) {

        if (pokemon instanceof Pokemon cobblemonPokemon) {
            return cobblemonPokemon.getForm().getName();
        }

        Object form = invokeFirst(pokemon, "getForm", "form");
        if (form == null) return "";

        Object formName = invokeFirst(form, "getName", "name");
        return formName != null ? formName.toString() : "";
    }

    /**
     * Lowercases with the root locale so keys do not vary with the user's language settings.
     */
    private static String normalizeFormName(String formName) {

        if (formName == null) return "";
        return formName.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Adds every id present in exactly one of the two sets, i.e. both additions and removals.
     */
    private static void collectChangedIds(Set<String> current, Set<String> next, Set<String> changedIds) {

        for (String id : current) {
            if (!next.contains(id)) changedIds.add(id);
        }

        for (String id : next) {
            if (!current.contains(id)) changedIds.add(id);
        }
    }

    private static boolean shouldNotifyDiscoveries() {

        return cacheReady && CatchIndicatorClientConfig.discoveryPopups();
    }

    /**
     * For form keys that were added or removed, marks their species rather than the form key,
     * because name caching is keyed by species ids.
     */
    private static boolean collectChangedFormSpecies(Set<String> current, Set<String> next, Set<String> changedIds) {

        boolean changed = false;
        for (String formKey : current) {
            if (next.contains(formKey)) continue;
            addChangedFormSpecies(formKey, changedIds);
            changed = true;
        }

        for (String formKey : next) {
            if (current.contains(formKey)) continue;
            addChangedFormSpecies(formKey, changedIds);
            changed = true;
        }

        return changed;
    }

    /**
     * "cobblemon:pikachu#alolan" marks both "cobblemon:pikachu" and "pikachu" as changed.
     */
    private static void addChangedFormSpecies(String formKey, Set<String> changedIds) {

        if (changedIds == null) return;

        String speciesId = extractSpeciesIdFromDexKey(formKey);
        if (!speciesId.isEmpty()) changedIds.addAll(normalizeIds(speciesId));
    }

    /**
     * Adds a canonical key for each form whose progress is SEEN or CAUGHT; forms with no progress
     * or unrecognized progress are skipped, and an empty form name adds nothing.
     */
    private static void collectKnownFormKeys(String speciesId, Object record, Set<String> out) {

        if (speciesId == null || speciesId.isBlank() || record == null || out == null) return;

        Object formRecordsObj = invokeFirst(record, "getFormRecords", "formRecords");
        if (formRecordsObj == null) {
            formRecordsObj = readFieldIfExists(record, "formRecords");
        }

        if (!(formRecordsObj instanceof Map<?, ?> formRecords) || formRecords.isEmpty()) return;

        for (Map.Entry<?, ?> formEntry : formRecords.entrySet()) {
            Object formKey = formEntry.getKey();
            Object formRecord = formEntry.getValue();
            if (formKey == null || formRecord == null) continue;

            DiscoveryStatus status = mapProgressObject(invokeFirst(
                    formRecord,
                    "getEntryProgress",
                    "getProgress",
                    "getKnowledge",
                    "progress",
                    "knowledge"
            ));

            if (status != DiscoveryStatus.SEEN && status != DiscoveryStatus.CAUGHT) continue;

            String dexKey = canonicalDexKey(speciesId, formKey.toString());
            if (!dexKey.isEmpty()) out.add(dexKey);
        }
    }

    /**
     * Rebuilds a snapshot from the live sets by collapsing every id variant, with any form suffix
     * stripped, to its canonical species. Seen entries are written first with putIfAbsent; caught
     * then overwrites them, so a caught species ends up CAUGHT.
     */
    private static PokedexSnapshot snapshotFromCurrentCache() {

        Map<String, DiscoveryStatus> statuses = new HashMap<>();
        for (String speciesId : SEEN_SPECIES) {
            String canonicalId = canonicalSpeciesId(extractSpeciesIdFromDexKey(speciesId));
            if (!canonicalId.isEmpty()) statuses.putIfAbsent(canonicalId, DiscoveryStatus.SEEN);
        }
        for (String speciesId : CAUGHT_SPECIES) {
            String canonicalId = canonicalSpeciesId(extractSpeciesIdFromDexKey(speciesId));
            if (!canonicalId.isEmpty()) statuses.put(canonicalId, DiscoveryStatus.CAUGHT);
        }

        // Cached form keys are re-canonicalized so they compare equal to keys built by
        // buildSnapshot.
        Set<String> knownForms = new HashSet<>();
        for (String formKey : SEEN_FORM_KEYS) {
            String speciesId = extractSpeciesIdFromDexKey(formKey);
            String formName = extractFormNameFromDexKey(formKey);
            String canonicalKey = canonicalDexKey(speciesId, formName);
            if (!canonicalKey.isEmpty()) knownForms.add(canonicalKey);
        }

        return snapshotForStatuses(statuses, knownForms);
    }

    /**
     * Canonicalizes status keys and expands SEEN and CAUGHT species into their id variants. Form
     * keys are re-canonicalized, and keys without a form part are dropped.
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
                if (speciesId.isEmpty()) continue;

                // A null status is stored as UNKNOWN and contributes no ids.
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
                if (!canonicalKey.isEmpty()) forms.add(canonicalKey);
            }
        }

        return new PokedexSnapshot(seenSpecies, caughtSpecies, forms, canonicalStatuses);
    }

    /**
     * A species popup fires when the species goes from absent or UNKNOWN to SEEN or CAUGHT and no
     * server event already showed it. A form popup fires for each new form key unless the server
     * showed it or that species is new in this same diff.
     */
    private static void notifyDiscoveries(PokedexSnapshot previous, PokedexSnapshot next) {

        if (previous == null || next == null) return;

        Set<String> speciesPopups = new HashSet<>();
        for (Map.Entry<String, DiscoveryStatus> entry : next.speciesStatuses.entrySet()) {
            String speciesId = entry.getKey();
            DiscoveryStatus previousStatus = previous.speciesStatuses.getOrDefault(speciesId, DiscoveryStatus.UNKNOWN);
            DiscoveryStatus nextStatus = entry.getValue();

            // With no form this is the bare canonical species, the same key
            // onServerPokedexDiscovery records for a species popup.
            String popupKey = discoveryKey(speciesId, null);
            if (previousStatus == DiscoveryStatus.UNKNOWN
                    && isDiscovered(nextStatus)
                    && !SERVER_DISCOVERY_KEYS_DURING_ACTION.contains(popupKey)) {
                showNewSpeciesPopup(speciesId);
                speciesPopups.add(speciesId);
            }
        }

        for (String formKey : next.knownFormKeys) {
            // Form keys here are canonical "species#form", matching discoveryKey's format for
            // forms recorded by server events.
            if (previous.knownFormKeys.contains(formKey) || SERVER_DISCOVERY_KEYS_DURING_ACTION.contains(formKey)) continue;
            String speciesId = extractSpeciesIdFromDexKey(formKey);
            if (speciesId.isEmpty()) continue;

            DiscoveryStatus previousStatus = previous.speciesStatuses.getOrDefault(speciesId, DiscoveryStatus.UNKNOWN);
            DiscoveryStatus nextStatus = next.speciesStatuses.getOrDefault(speciesId, DiscoveryStatus.UNKNOWN);
            // The extra status check also suppresses form popups when the species became
            // discovered but its own popup was skipped because the server showed it.
            if (speciesPopups.contains(speciesId) || (previousStatus == DiscoveryStatus.UNKNOWN && isDiscovered(nextStatus))) continue;

            String formName = extractFormNameFromDexKey(formKey);
            if (!formName.isEmpty()) showNewFormPopup(speciesId, formName);
        }
    }

    /**
     * Records only while an action is open, since notifyDiscoveries only consults the record for
     * action diffs.
     */
    static void recordServerDiscoveryDuringAction(String speciesId, String formName) {

        if (pokedexActionDepth > 0 || preActionSnapshot != null) {
            SERVER_DISCOVERY_KEYS_DURING_ACTION.add(discoveryKey(speciesId, formName));
        }
    }

    /**
     * Unlike canonicalDexKey, returns the bare species when the form is blank, so species popups
     * and form popups get distinct keys.
     */
    private static String discoveryKey(String speciesId, String formName) {

        String species = canonicalSpeciesId(speciesId);
        if (species.isEmpty()) return "";

        String form = normalizeFormName(formName);
        return form.isEmpty() ? species : species + "#" + form;
    }

    /**
     * The test sink, when set, takes the call instead of DiscoveryToastManager.
     */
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
     * True only when the new status ranks strictly higher: UNKNOWN to SEEN or CAUGHT, or SEEN to
     * CAUGHT.
     */
    private static boolean isProgression(DiscoveryStatus previousStatus, DiscoveryStatus nextStatus) {

        return statusRank(nextStatus) > statusRank(previousStatus);
    }

    /**
     * UNKNOWN and null both rank 0.
     */
    private static int statusRank(DiscoveryStatus status) {

        if (status == DiscoveryStatus.CAUGHT) return 2;
        if (status == DiscoveryStatus.SEEN) return 1;

        return 0;
    }

    /**
     * Reads the live cache with caught checked first, mirroring getCachedStatus but without the
     * enabled check.
     */
    private static DiscoveryStatus getPreviousSpeciesStatus(String speciesId) {

        for (String normalized : normalizeIds(speciesId)) {
            if (CAUGHT_SPECIES.contains(normalized)) return DiscoveryStatus.CAUGHT;
        }

        for (String normalized : normalizeIds(speciesId)) {
            if (SEEN_SPECIES.contains(normalized)) return DiscoveryStatus.SEEN;
        }

        return DiscoveryStatus.UNKNOWN;
    }

    /**
     * Reaches the client Pokedex through CobblemonClient.INSTANCE reflectively; any failure, such
     * as the class being absent, yields null so callers use the payload instead.
     */
    private static Object resolveCurrentClientPokedexData() {

        try {
            Class<?> cobblemonClientClass = Class.forName("com.cobblemon.mod.common.client.CobblemonClient");
            Field instanceField = cobblemonClientClass.getField("INSTANCE");
            Object instance = instanceField.get(null);
            return invokeFirst(instance, "getClientPokedexData", "clientPokedexData");
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Lowercases and namespaces, so " Pikachu " becomes "cobblemon:pikachu"; if ResourceLocation
     * rejects the result the namespaced string is returned unparsed.
     */
    private static String canonicalSpeciesId(String speciesId) {

        if (speciesId == null) return "";
        String trimmed = speciesId.trim();
        if (trimmed.isEmpty()) return "";

        String normalized = trimmed.toLowerCase(Locale.ROOT);
        String namespaced = normalized.contains(":") ? normalized : "cobblemon:" + normalized;
        try {
            return ResourceLocation.parse(namespaced).toString();
        } catch (Throwable ignored) {
            return namespaced;
        }
    }

    /**
     * Returns "" when either part is blank, so only species-plus-form pairs become form keys;
     * ("Pikachu", "Alolan") gives "cobblemon:pikachu#alolan".
     */
    private static String canonicalDexKey(String speciesId, String formName) {

        String species = canonicalSpeciesId(speciesId);
        if (species.isEmpty()) return "";

        String form = normalizeFormName(formName);
        if (form.isEmpty()) return "";
        return species + "#" + form;
    }

    /**
     * Returns the trimmed text before the first '#', or the whole trimmed key when there is none.
     */
    private static String extractSpeciesIdFromDexKey(String dexKey) {

        if (dexKey == null || dexKey.isBlank()) return "";

        int separator = dexKey.indexOf('#');
        if (separator < 0) return dexKey.trim();

        return dexKey.substring(0, separator).trim();
    }

    /**
     * Returns the trimmed text after the first '#', unchanged in case; "" when there is no '#' or
     * it ends the key.
     */
    private static String extractFormNameFromDexKey(String dexKey) {

        if (dexKey == null || dexKey.isBlank()) return "";

        int separator = dexKey.indexOf('#');
        if (separator < 0 || separator == dexKey.length() - 1) return "";

        return dexKey.substring(separator + 1).trim();
    }

    /**
     * An immutable holder of one Pokedex state: id-variant sets for lookups plus a canonical
     * species-to-status map used for diffing. The constructor keeps the given collections rather
     * than copying them.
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
         * Merges this partial snapshot over a fuller state. Untouched species keep their current
         * entries, each species in this snapshot replaces its own, and form keys are unioned. For
         * example, cached caught pikachu overlaid with a SEEN pikachu leaves pikachu only seen.
         */
        private PokedexSnapshot overlay(Set<String> currentSeenSpecies,
                                        Set<String> currentCaughtSpecies,
                                        Set<String> currentKnownFormKeys) {

            Set<String> mergedSeenSpecies = new HashSet<>(currentSeenSpecies);
            Set<String> mergedCaughtSpecies = new HashSet<>(currentCaughtSpecies);
            Set<String> mergedKnownFormKeys = new HashSet<>(currentKnownFormKeys);
            Map<String, DiscoveryStatus> mergedSpeciesStatuses = new HashMap<>();

            // Derives the current status map from the sets, as snapshotFromCurrentCache does, with
            // caught written after seen so it wins.
            for (String speciesId : currentSeenSpecies) {
                String canonicalId = canonicalSpeciesId(extractSpeciesIdFromDexKey(speciesId));
                if (!canonicalId.isEmpty()) mergedSpeciesStatuses.put(canonicalId, DiscoveryStatus.SEEN);
            }
            for (String speciesId : currentCaughtSpecies) {
                String canonicalId = canonicalSpeciesId(extractSpeciesIdFromDexKey(speciesId));
                if (!canonicalId.isEmpty()) mergedSpeciesStatuses.put(canonicalId, DiscoveryStatus.CAUGHT);
            }

            for (Map.Entry<String, DiscoveryStatus> entry : speciesStatuses.entrySet()) {
                String speciesId = entry.getKey();
                DiscoveryStatus status = entry.getValue();
                mergedSpeciesStatuses.put(speciesId, status);

                // Removing the old variants first lets a lower status in the partial data override
                // a higher cached one.
                for (String normalized : normalizeIds(speciesId)) {
                    mergedSeenSpecies.remove(normalized);
                    mergedCaughtSpecies.remove(normalized);
                }

                if (status == DiscoveryStatus.SEEN || status == DiscoveryStatus.CAUGHT) {
                    mergedSeenSpecies.addAll(normalizeIds(speciesId));
                }
                if (status == DiscoveryStatus.CAUGHT) {
                    mergedCaughtSpecies.addAll(normalizeIds(speciesId));
                }
            }

            // Form keys are only added, never removed, by an overlay.
            mergedKnownFormKeys.addAll(knownFormKeys);
            return new PokedexSnapshot(mergedSeenSpecies, mergedCaughtSpecies, mergedKnownFormKeys, mergedSpeciesStatuses);
        }
    }
}

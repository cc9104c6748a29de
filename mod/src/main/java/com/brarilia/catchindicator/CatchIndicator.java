/*
 * Tracks changes to each player's Cobblemon Pokedex knowledge and passes a change on to the
 * network layer only when knowledge for a species form goes up a step. The pre-change handler
 * stores the current status under a key of player, species, form and record identity. The
 * post-change handler takes that stored status back out and compares ranks, where unknown is below
 * seen and seen is below caught. The stored statuses form a bounded map shared by the two
 * handlers. init must run once before any change is seen.
 */
package com.brarilia.catchindicator;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.PokedexDataChangedEvent;
import com.cobblemon.mod.common.api.pokedex.FormDexRecord;
import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import com.brarilia.catchindicator.network.CatchIndicatorNetwork;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CatchIndicator {
    public static final String MOD_ID = "catchindicator";
    public static final Logger LOGGER = LoggerFactory.getLogger("CatchIndicator");

    /**
     * Set on the first registration, so calling init again never adds a second pair of
     * subscriptions.
     */
    private static boolean eventsRegistered = false;
    /**
     * Keeps insertion order and drops the oldest entry once the size passes 1024. A pre event
     * whose post never consumes it therefore lives only until later entries push it out. For
     * example, the 1025th put evicts the first key inserted.
     */
    private static final Map<PokedexEventKey, String> PREVIOUS_POKEDEX_STATUSES = new LinkedHashMap<PokedexEventKey, String>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<PokedexEventKey, String> eldest) {
            return size() > 1024;
        }
    };

    private CatchIndicator() {}

    /**
     * Calling this again only repeats the log line.
     */
    public static void init() {
        LOGGER.info("[{}] Common init OK", MOD_ID);
        registerEvents();
    }

    private static void registerEvents() {
        if (eventsRegistered) {
            return;
        }
        eventsRegistered = true;

        CobblemonEvents.POKEDEX_DATA_CHANGED_PRE.subscribe(Priority.NORMAL, CatchIndicator::beforePokedexDataChanged);
        CobblemonEvents.POKEDEX_DATA_CHANGED_POST.subscribe(Priority.NORMAL, CatchIndicator::afterPokedexDataChanged);
    }

    private static void beforePokedexDataChanged(PokedexDataChangedEvent.Pre event) {
        if (event == null) {
            return;
        }

        try {
            PokedexEventKey key = PokedexEventKey.from(event);
            if (key == null) {
                return;
            }
            // An empty status is stored as "UNKNOWN", so the post handler can tell "known nothing
            // before" (rank 0) apart from "no pre event recorded" (null from remove). For example,
            // null knowledge gives "" and is stored as "UNKNOWN"; a later SEEN ranks 1 > 0 and is
            // sent.
            String previousStatus = toDiscoveryStatus(event.getRecord().getKnowledge());
            PREVIOUS_POKEDEX_STATUSES.put(key, previousStatus.isEmpty() ? "UNKNOWN" : previousStatus);
        } catch (Throwable t) {
            LOGGER.debug("Failed to read Cobblemon Pokedex state before discovery event.", t);
        }
    }

    private static void afterPokedexDataChanged(PokedexDataChangedEvent.Post event) {
        if (event == null) {
            return;
        }

        String status = toDiscoveryStatus(event.getKnowledge());
        // Statuses other than seen or caught return here, before the map is touched. Their pre
        // entry stays until it is evicted.
        if (status.isEmpty()) {
            return;
        }

        try {
            FormDexRecord record = event.getRecord();
            if (record == null) {
                return;
            }

            PokedexEventKey key = PokedexEventKey.from(event);
            // remove rather than get, so each stored status pairs with a single post event. A post
            // event with no matching pre event sends nothing.
            String previousStatus = key == null ? null : PREVIOUS_POKEDEX_STATUSES.remove(key);
            // Only a strict rise is sent. For example, SEEN to CAUGHT (2 > 1) is sent, while
            // CAUGHT to SEEN, or SEEN to SEEN, is dropped.
            if (previousStatus == null || !isProgression(previousStatus, status)) {
                return;
            }

            ResourceLocation speciesId = record.getSpeciesDexRecord().getId();
            if (speciesId == null) {
                return;
            }

            // The previous status may be "UNKNOWN", which lets the receiver tell a first discovery
            // from an upgrade.
            CatchIndicatorNetwork.sendPokedexDiscovery(
                    event.getPlayerUUID(),
                    speciesId.toString(),
                    record.getFormName(),
                    status,
                    previousStatus
            );
        } catch (Throwable t) {
            LOGGER.debug("Failed to process Cobblemon Pokedex discovery event.", t);
        }
    }

    /**
     * Maps knowledge to CAUGHT or SEEN, with OWNED treated as CAUGHT and ENCOUNTERED as SEEN. Null
     * or any other name gives an empty string, which callers treat as no status.
     */
    private static String toDiscoveryStatus(PokedexEntryProgress progress) {
        if (progress == null) {
            return "";
        }

        String name = progress.name();
        if ("CAUGHT".equalsIgnoreCase(name) || "OWNED".equalsIgnoreCase(name)) {
            return "CAUGHT";
        }
        if ("ENCOUNTERED".equalsIgnoreCase(name) || "SEEN".equalsIgnoreCase(name)) {
            return "SEEN";
        }
        return "";
    }

    private static boolean isProgression(String previousStatus, String nextStatus) {
        return statusRank(nextStatus) > statusRank(previousStatus);
    }

    /**
     * Any other string, including "UNKNOWN" and "", ranks 0.
     */
    private static int statusRank(String status) {
        if ("CAUGHT".equalsIgnoreCase(status)) {
            return 2;
        }
        if ("SEEN".equalsIgnoreCase(status)) {
            return 1;
        }
        return 0;
    }

    /**
     * The identity hash of the record object is part of the key. A pre event and a post event
     * match only when they carry the same record instance as well as the same player, species and
     * form.
     */
    private static final class PokedexEventKey {
        private final UUID playerUuid;
        private final String speciesId;
        private final String formName;
        private final int recordIdentity;

        private PokedexEventKey(UUID playerUuid, String speciesId, String formName, int recordIdentity) {
            this.playerUuid = playerUuid;
            this.speciesId = speciesId;
            this.formName = formName;
            this.recordIdentity = recordIdentity;
        }

        /**
         * Returns null when the player UUID, the record or the species id is missing. Both
         * handlers then skip the event without storing or sending anything.
         */
        private static PokedexEventKey from(PokedexDataChangedEvent event) {
            if (event == null || event.getPlayerUUID() == null || event.getRecord() == null) {
                return null;
            }

            FormDexRecord record = event.getRecord();
            ResourceLocation speciesId = record.getSpeciesDexRecord().getId();
            if (speciesId == null) {
                return null;
            }

            return new PokedexEventKey(
                    event.getPlayerUUID(),
                    speciesId.toString(),
                    record.getFormName(),
                    System.identityHashCode(record)
            );
        }

        /**
         * Compares the same four fields that hashCode hashes, so equal keys land in the same map
         * bucket.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof PokedexEventKey that)) return false;
            return recordIdentity == that.recordIdentity
                    && Objects.equals(playerUuid, that.playerUuid)
                    && Objects.equals(speciesId, that.speciesId)
                    && Objects.equals(formName, that.formName);
        }

        @Override
        public int hashCode() {
            return Objects.hash(playerUuid, speciesId, formName, recordIdentity);
        }
    }
}

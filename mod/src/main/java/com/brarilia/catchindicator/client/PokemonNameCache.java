package com.brarilia.catchindicator.client;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_2561;

/**
 * Cache for Pokemon nametag decoration. Stores the decorated name so we don't
 * recompute ball icons and suffixes every frame.
 */
public final class PokemonNameCache {
    /**
     * Entries disappear once an entity is no longer strongly reachable. The map itself has no
     * locking.
     */
    private static final Map<class_1297, CacheEntry> CACHE = new WeakHashMap<>();
    private static final int REVEALED_UNKNOWN_COLOR = 0xA8A8A8;
    /**
     * Cached once so the decoration loop does not copy values() on every call.
     */
    private static final NameContext[] NAME_CONTEXTS = NameContext.values();

    /** Which name variant a cached base or decorated name belongs to. */
    public enum NameContext {
        PLAIN,
        TITLED
    }

    /** Cached decoration for a single entity. */
    public static final class CacheEntry {
        private class_2561 decoratedName;
        private class_2561 titledDecoratedName;
        private DiscoveryStatus lastStatus;
        private boolean dirty;
        private long nextAllowedRefreshMillis;
        private class_2561 baseName;
        private class_2561 titledBaseName;
        private class_2561 revealedName;
        private class_2561 titledRevealedName;
        private class_2561 hiddenName;
        private String speciesId;
        private String baseSpeciesId;
        /**
         * Last observed identity, used to detect species, form or ownership changes.
         */
        private Species observedSpecies;
        private FormData observedForm;
        private boolean observedOwned;
        private boolean identityObserved;
        private String partyCaughtBallStyle;
        private long decorationSignature;
        private DiscoveryStatus decorationStatus;
        private List<CatchIndicatorClientConfig.DisplayElement> decorationOrder;
        /**
         * Starts invalidated so the first refreshDecoration always builds names.
         */
        private boolean decorationInvalidated = true;

        public class_2561 getDecoratedName() { return getDecoratedName(NameContext.PLAIN); }
        /** Returns the cached name for the exact viewing context being rendered. */
        public class_2561 getDecoratedName(NameContext context) {
            return context == NameContext.TITLED ? titledDecoratedName : decoratedName;
        }
        public DiscoveryStatus getLastStatus() { return lastStatus; }
        public boolean isDirty() { return dirty; }
        /**
         * Dirty entries refresh when rendered; owned entries also do while the
         * party caught ball option is enabled.
         */
        public boolean shouldRefreshWhenRendered() {
            // && binds tighter than ||: true when the entry is dirty, or when it is owned and the
            // party ball option is on.
            return dirty
                    || observedOwned && CatchIndicatorClientConfig.usePartyCaughtBall();
        }
        public long getNextAllowedRefreshMillis() { return nextAllowedRefreshMillis; }
        public class_2561 getBaseName() { return getBaseName(NameContext.PLAIN); }
        /** Returns the Pokemon name captured for the viewing context. */
        public class_2561 getBaseName(NameContext context) {
            return context == NameContext.TITLED ? titledBaseName : baseName;
        }
        public String getSpeciesId() { return speciesId; }
        public void setDecoratedName(class_2561 decoratedName) {
            setDecoratedName(NameContext.PLAIN, decoratedName);
        }
        public void setDecoratedName(NameContext context, class_2561 decoratedName) {
            if (context == NameContext.TITLED) titledDecoratedName = decoratedName;
            else this.decoratedName = decoratedName;
        }
        public void setLastStatus(DiscoveryStatus lastStatus) { this.lastStatus = lastStatus; }
        public void setDirty(boolean dirty) {
            this.dirty = dirty;
            // Force the next decoration pass to rebuild.
            if (dirty) decorationInvalidated = true;
        }
        public void setNextAllowedRefreshMillis(long nextAllowedRefreshMillis) {
            this.nextAllowedRefreshMillis = nextAllowedRefreshMillis;
        }
        public void setSpeciesId(String speciesId) {
            // baseSpeciesId is recomputed only when the id actually changes.
            if (!Objects.equals(this.speciesId, speciesId)) {
                this.speciesId = speciesId;
                // Cache the species id without its form suffix.
                this.baseSpeciesId = extractSpeciesId(speciesId);
            }
        }

        /** Records the base name for one context. */
        void updateBaseName(NameContext context, class_2561 observedName) {
            class_2561 previous = getBaseName(context);
            // A null previous value means this context has no name yet. An unchanged name causes
            // no work.
            if (previous == null || !previous.equals(observedName)) {
                // Store the new name, drop the cached revealed copy and mark the entry dirty.
                if (context == NameContext.TITLED) {
                    titledBaseName = observedName;
                    titledRevealedName = null;
                } else {
                    baseName = observedName;
                    revealedName = null;
                }
                // Also invalidates the decoration, so the next refreshDecoration rebuilds it even
                // if its signature matches.
                setDirty(true);
            }
        }

        /**
         * Records Cobblemon's current entity identity and reports a real change.
         * The first observation initializes the cache without requesting work.
         */
        boolean observeIdentity(Species species, FormData form, boolean owned) {
            // Species and form are compared by reference. The first call only records values and
            // returns false.
            boolean changed = identityObserved
                    && (observedSpecies != species
                    || observedForm != form
                    || observedOwned != owned);
            observedSpecies = species;
            observedForm = form;
            observedOwned = owned;
            identityObserved = true;
            return changed;
        }

        /** Stores the party ball style used for the caught icon. */
        void setPartyCaughtBallStyle(String style) {
            partyCaughtBallStyle = style;
        }

        private void refreshCurrentDecoration(Pokemon pokemon) {
            // A glyph is built only for CAUGHT, and '\0' otherwise. The party ball style is passed
            // only while that option is enabled, and null otherwise.
            char ballGlyph = lastStatus == DiscoveryStatus.CAUGHT
                    ? CatchIndicatorClientConfig.getCaughtIconGlyph(
                    CatchIndicatorClientConfig.usePartyCaughtBall()
                            ? partyCaughtBallStyle : null)
                    : '\0';
            refreshDecoration(pokemon, lastStatus, ballGlyph);
        }

        /**
         * Returns "???" when unknown names are hidden, otherwise the grey italic base name;
         * both are cached.
         */
        class_2561 getUnknownName(NameContext context, class_2561 baseName) {
            if (!CatchIndicatorClientConfig.revealUnknownNames()) {
                // One "???" is shared by both contexts and built only once.
                if (hiddenName == null) hiddenName = class_2561.method_43470("???");
                return hiddenName;
            }
            class_2561 revealed = context == NameContext.TITLED ? titledRevealedName : revealedName;
            if (revealed == null) {
                // Styles a copy, so the stored base name keeps its own style. The cached copy is
                // cleared in updateBaseName when the base name changes.
                revealed = baseName.method_27661()
                        .method_27694(style -> style
                                .method_36139(REVEALED_UNKNOWN_COLOR)
                                .method_10978(true));
                if (context == NameContext.TITLED) titledRevealedName = revealed;
                else revealedName = revealed;
            }
            return revealed;
        }

        void refreshDecoration(Pokemon pokemon, DiscoveryStatus status, char caughtGlyph) {
            long signature = PokemonNameplateSuffixHelper.decorationSignature(
                    pokemon, status, caughtGlyph);
            List<CatchIndicatorClientConfig.DisplayElement> order = CatchIndicatorClientConfig.getDisplayOrder();
            // The order list is compared by reference, so a new list instance from the config
            // forces a rebuild even when its contents are equal.
            if (!decorationInvalidated && decorationStatus == status
                    && decorationSignature == signature && decorationOrder == order) {
                return;
            }
            class_2561 ballIcon = status == DiscoveryStatus.CAUGHT
                    ? class_2561.method_43470(String.valueOf(caughtGlyph))
                    .method_27694(style -> style
                            .method_27704(CatchIndicatorClientConfig.getIconFont())
                            .method_36139(0xFFFFFF))
                    : null;
            // Each viewing-context name is decorated once and then served without per-frame copies.
            for (NameContext context : NAME_CONTEXTS) {
                class_2561 name = getBaseName(context);
                // A context with no base name yet keeps its previous decorated name, which is null
                // on a new entry.
                if (name == null) continue;
                if (status == DiscoveryStatus.UNKNOWN) name = getUnknownName(context, name);
                setDecoratedName(context, PokemonNameplateSuffixHelper.composeDisplayName(
                        name, pokemon, ballIcon, status != DiscoveryStatus.UNKNOWN));
            }
            decorationStatus = status;
            decorationSignature = signature;
            decorationOrder = order;
            decorationInvalidated = false;
        }
    }

    /** Removes the form suffix (after '#') from a dex key. */
    private static String extractSpeciesId(String dexKey) {
        // Null or blank gives "". For example, "pikachu#alolan" gives "pikachu", and a key with no
        // '#' is returned unchanged.
        if (dexKey == null || dexKey.isBlank()) return "";
        int separator = dexKey.indexOf('#');
        return separator < 0 ? dexKey : dexKey.substring(0, separator);
    }

    /** Gets or creates a cache entry for an entity and records its plain base name. */
    public static CacheEntry getOrCreate(class_1297 entity, class_2561 baseName) {
        return getOrCreate(entity, baseName, NameContext.PLAIN);
    }

    /** Gets or creates a cache entry and records the base name for the given context. */
    public static CacheEntry getOrCreate(class_1297 entity, class_2561 baseName, NameContext context) {
        // A null context is treated as PLAIN.
        NameContext resolvedContext = context == null ? NameContext.PLAIN : context;
        CacheEntry entry = CACHE.get(entity);
        if (entry == null) {
            entry = new CacheEntry();
            // New entries start as UNKNOWN and dirty until a status is set.
            entry.setLastStatus(DiscoveryStatus.UNKNOWN);
            entry.setDirty(true);
            CACHE.put(entity, entry);
        }
        // With a null base name the entry is returned with no name update and no decoration work.
        if (baseName != null) {
            entry.updateBaseName(resolvedContext, baseName);
            Pokemon pokemon = pokemonOf(entity);
            if (entity instanceof PokemonEntity pokemonEntity) {
                // With no Pokemon the entity counts as not owned.
                boolean owned = pokemon != null
                        && (pokemonEntity.method_6181() || !pokemon.isWild());
                // A changed identity triggers a full entity refresh; otherwise only the decoration is updated.
                if (pokemon != null && entry.observeIdentity(pokemon.getSpecies(), pokemon.getForm(), owned)) {
                    // A real identity change hands the entity to the scheduler and skips the local
                    // decoration update.
                    PokemonNameRefreshScheduler.refreshEntity(pokemonEntity);
                } else {
                    // Also runs with a null Pokemon, and on the first observation, which reports
                    // no change.
                    entry.refreshCurrentDecoration(pokemon);
                }
            } else {
                entry.refreshCurrentDecoration(pokemon);
            }
        }
        return entry;
    }

    /** Invalidates every cached name whose species matches one of the changed ids. */
    public static void markDirtyForSpecies(Set<String> speciesIds) {
        if (speciesIds == null || speciesIds.isEmpty()) return;

        for (CacheEntry entry : CACHE.values()) {
            if (entry != null && entry.speciesId != null
                    && (speciesIds.contains(entry.speciesId)
                            || speciesIds.contains(entry.baseSpeciesId))) {
                entry.setDirty(true);
            }
        }
    }

    /** Marks every cached entry dirty. */
    public static void markAllDirty() {
        for (CacheEntry entry : CACHE.values()) {
            if (entry != null) entry.setDirty(true);
        }
    }

    /** Clears all cached entries. */
    public static void clear() {
        CACHE.clear();
    }

    /** Returns one context's source name without icon text for length and centering decisions. */
    public static class_2561 getNameWithoutIndicators(class_1297 entity, NameContext context,
            class_2561 fallback) {
        CacheEntry entry = CACHE.get(entity);
        if (entry == null) return fallback;
        class_2561 baseName = entry.getBaseName(context);
        if (baseName == null) return fallback;
        // Unknown entries return the same hidden or revealed text that their decoration uses.
        if (entry.getLastStatus() == DiscoveryStatus.UNKNOWN) {
            return entry.getUnknownName(context, baseName);
        }
        return baseName;
    }

    /**
     * Applies the unknown-name reveal setting to entries currently cached as unknown.
     */
    public static void applyRevealUnknownNamesSetting(boolean reveal) {
        for (Map.Entry<class_1297, CacheEntry> item : CACHE.entrySet()) {
            class_1297 entity = item.getKey();
            CacheEntry entry = item.getValue();
            if (entry == null || entry.lastStatus != DiscoveryStatus.UNKNOWN) continue;
            // Marking dirty forces a rebuild even when the signature, status and order are
            // unchanged. The entry stays dirty afterwards.
            entry.setDirty(true);
            // Unknown entries never show a ball, so no glyph is passed.
            entry.refreshDecoration(pokemonOf(entity), DiscoveryStatus.UNKNOWN, '\0');
        }
    }

    private static Pokemon pokemonOf(class_1297 entity) {
        return entity instanceof PokemonEntity pokemonEntity ? pokemonEntity.getPokemon() : null;
    }

    private PokemonNameCache() {}
}

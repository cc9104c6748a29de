/*
 * Decides, on each client tick, which Pokemon entities have their cached nameplate text rebuilt,
 * at most four per tick. The entity the player looks at within 10 blocks, and the five nearest
 * Pokemon within a box 12 blocks around the player, go into priority queues. A weak set keeps any
 * entity from being queued twice. Queues drain looked-at first, then visible, then background. A
 * rebuild chooses a discovery status, decorates the cached base name and writes the result back
 * with a 200 ms cooldown. A change of level, or clear(), drops the queues, the name cache, the
 * Pokedex cache and the toasts.
 */
package com.brarilia.catchindicator.client;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.stream.Collectors;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;

public final class PokemonNameRefreshScheduler {
    /**
     * Caps the entities rebuilt per tick; any others wait for later ticks.
     */
    private static final int REFRESH_BUDGET = 4;
    /**
     * After a rebuild, a clean entry refuses new requests until this many milliseconds have
     * passed.
     */
    private static final long REFRESH_COOLDOWN_MS = 200L;
    /**
     * Compared against squared distance, so the effective limit is 10 * 10 = 100.
     */
    private static final double LOOK_DISTANCE = 10.0D;
    private static final double NEARBY_RADIUS = 12.0D;
    /**
     * The cap on how many of the nearest Pokemon in the box are queued each tick.
     */
    private static final int NEARBY_LIMIT = 5;
    private static final int REVEALED_UNKNOWN_COLOR = 0xA8A8A8;

    /**
     * Draining follows this order. Nothing in this class itself queues BACKGROUND.
     */
    public enum Priority {
        LOOKED_AT,
        VISIBLE_NEAR,
        BACKGROUND
    }

    private static final ArrayDeque<Entity> LOOKED_AT_QUEUE = new ArrayDeque<>();
    private static final ArrayDeque<Entity> VISIBLE_QUEUE = new ArrayDeque<>();
    private static final ArrayDeque<Entity> BACKGROUND_QUEUE = new ArrayDeque<>();
    /**
     * A weak-key set, so it alone does not keep an entity reachable. It marks which entities
     * already sit in one of the queues.
     */
    private static final Set<Entity> ENQUEUED = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Compared by reference each tick to detect a world change or a disconnect.
     */
    private static ClientLevel lastLevel;

    private PokemonNameRefreshScheduler() {
    }

    public static void onClientTick(Minecraft client) {
        ClientLevel currentLevel = client != null ? client.level : null;
        // Runs before the enabled check, so state is still reset on a level change while the
        // feature is off.
        if (lastLevel != currentLevel) {
            clearTransientState();
            PokedexRefreshManager.clearClientCache();
            DiscoveryToastManager.clear();
            lastLevel = currentLevel;
        }

        if (!CatchIndicatorClientConfig.isEnabled() || client == null || currentLevel == null || client.player == null) {
            return;
        }

        // The looked-at request runs first, so that target is already at the head of its queue
        // before the nearby ones are added.
        requestLookedAt(client);
        requestNearbyVisible(client);
        processQueue();
    }

    public static void clear() {
        clearTransientState();
        PokedexRefreshManager.clearClientCache();
        DiscoveryToastManager.clear();
        lastLevel = null;
    }

    public static void requestRefresh(Entity entity, Priority priority) {
        if (!(entity instanceof PokemonEntity) || entity.isRemoved()) {
            return;
        }

        PokemonNameCache.CacheEntry entry = PokemonNameCache.getOrCreate(entity, null);
        long now = Util.getMillis();
        // Dirty entries always pass. Clean ones pass only after the cooldown. For example, an
        // entry refreshed at 1000 ms allows 1200; a request at 1100 is dropped and one at 1200 is
        // queued.
        if (!entry.isDirty() && now < entry.getNextAllowedRefreshMillis()) {
            return;
        }

        // When add returns false the entity is already queued. Its priority stays as first queued
        // and is not raised.
        if (!ENQUEUED.add(entity)) {
            return;
        }

        switch (priority) {
            // addFirst, so the most recent looked-at target is served before older ones.
            case LOOKED_AT -> LOOKED_AT_QUEUE.addFirst(entity);
            case VISIBLE_NEAR -> VISIBLE_QUEUE.addLast(entity);
            case BACKGROUND -> BACKGROUND_QUEUE.addLast(entity);
        }
    }

    /**
     * Accepts any object and gives null for anything that is not a PokemonEntity.
     */
    public static Pokemon getPokemonForNameplate(Object pokemonEntity) {
        if (pokemonEntity instanceof PokemonEntity entity) {
            return entity.getPokemon();
        }
        return null;
    }

    private static void processQueue() {
        // Stops early once all three queues are empty.
        for (int processed = 0; processed < REFRESH_BUDGET; processed++) {
            Entity entity = pollNext();
            if (entity == null) {
                return;
            }
            // Removed from the set before the rebuild, so the entity can be requested again later.
            ENQUEUED.remove(entity);
            refreshEntity(entity);
        }
    }

    private static Entity pollNext() {
        Entity entity = LOOKED_AT_QUEUE.pollFirst();
        if (entity != null) {
            return entity;
        }
        entity = VISIBLE_QUEUE.pollFirst();
        if (entity != null) {
            return entity;
        }
        return BACKGROUND_QUEUE.pollFirst();
    }

    private static void refreshEntity(Entity entity) {
        // The entity may have been removed between queuing and processing.
        if (!(entity instanceof PokemonEntity pokemonEntity) || entity.isRemoved()) {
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

        DiscoveryStatus status;
        // A tamed or non-wild Pokemon shows as caught whatever the Pokedex cache holds.
        if (pokemonEntity.isTame() || pokemon.isWild() == false) {
            status = DiscoveryStatus.CAUGHT;
        } else {
            status = PokedexRefreshManager.getCachedStatus(dexKey);
        }

        Component baseName = entry.getBaseName();
        if (baseName == null) {
            // A missing base name falls back to the same placeholder used for hidden names.
            baseName = Component.literal("???");
        }

        Component decorated = decorateName(baseName, status, pokemon);
        entry.setDecoratedName(decorated);
        entry.setLastStatus(status);
        entry.setSpeciesId(dexKey);
        // Clearing dirty and setting the next allowed time together start the cooldown checked in
        // requestRefresh.
        entry.setDirty(false);
        entry.setNextAllowedRefreshMillis(Util.getMillis() + REFRESH_COOLDOWN_MS);
    }

    /**
     * Caught names get the icon prefix. Unknown names are either shown grey and italic or hidden
     * as "???". Every other status keeps the plain name. Each path still receives all the
     * configured suffixes.
     */
    private static Component decorateName(Component baseName, DiscoveryStatus status, Pokemon pokemon) {
        Component nameWithSuffix = PokemonNameplateSuffixHelper.appendGenderSuffix(baseName, pokemon);

        if (status == DiscoveryStatus.CAUGHT) {
            MutableComponent out = Component.empty()
                    .append(caughtIcon())
                    .append(Component.literal(" "))
                    .append(nameWithSuffix);
            return out;
        }

        if (status == DiscoveryStatus.UNKNOWN) {
            if (CatchIndicatorClientConfig.revealUnknownNames()) {
                Component unknownName = baseName.copy().withStyle(style -> style
                        .withColor(REVEALED_UNKNOWN_COLOR)
                        .withItalic(true));
                return PokemonNameplateSuffixHelper.appendConfiguredSuffixes(unknownName, pokemon);
            }
            // appendGenderSuffix adds every configured suffix, so a hidden name still shows shiny,
            // special, size and gender markers.
            return PokemonNameplateSuffixHelper.appendGenderSuffix(Component.literal("???"), pokemon);
        }

        return nameWithSuffix;
    }

    /**
     * A single character drawn in the configured icon font and coloured white.
     */
    private static Component caughtIcon() {
        return Component.literal("\uA000")
                .withStyle(style -> style
                        .withFont(CatchIndicatorClientConfig.getIconFont())
                        .withColor(0xFFFFFF)
                );
    }

    private static void requestLookedAt(Minecraft client) {
        // Only entity hits count; block hits and misses queue nothing.
        if (!(client.hitResult instanceof EntityHitResult hit)) {
            return;
        }

        Entity target = hit.getEntity();
        if (target == null || target.distanceToSqr(client.player) > LOOK_DISTANCE * LOOK_DISTANCE) {
            return;
        }

        requestRefresh(target, Priority.LOOKED_AT);
    }

    private static void requestNearbyVisible(Minecraft client) {
        Player player = client.player;
        if (player == null) {
            return;
        }

        AABB box = player.getBoundingBox().inflate(NEARBY_RADIUS);
        // Excludes the player itself and keeps only Pokemon entities.
        List<Entity> sample = client.level.getEntities(player, box, PokemonNameRefreshScheduler::isPokemonEntity);
        if (sample.isEmpty()) {
            return;
        }

        // Sorted by squared distance to the player, with only the first five kept.
        List<Entity> closest = sample.stream()
                .sorted(Comparator.comparingDouble(player::distanceToSqr))
                .limit(NEARBY_LIMIT)
                .collect(Collectors.toList());

        for (Entity entity : closest) {
            requestRefresh(entity, Priority.VISIBLE_NEAR);
        }
    }

    private static boolean isPokemonEntity(Entity entity) {
        return entity instanceof PokemonEntity;
    }

    /**
     * Also empties the name cache, so every entity starts fresh after the reset.
     */
    private static void clearTransientState() {
        LOOKED_AT_QUEUE.clear();
        VISIBLE_QUEUE.clear();
        BACKGROUND_QUEUE.clear();
        ENQUEUED.clear();
        PokemonNameCache.clear();
    }
}

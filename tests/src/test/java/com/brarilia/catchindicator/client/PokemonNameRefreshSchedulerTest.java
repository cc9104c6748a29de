/*
 * Checks PokemonNameRefreshScheduler's per-tick work on a connected client that has a level and a
 * player. Eevee entities are placed away from the player and queued only by explicit refresh
 * requests at chosen priorities. The outcome is read from PokemonNameCache: after a tick, the
 * dirty flags and next-allowed refresh times show which entities were refreshed. joinWorld
 * connects, sets the level and runs one tick before each test.
 */
package com.brarilia.catchindicator.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_642;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The nameplate scheduler's per-tick budget, queue priority, promotion and cooldown. */
class PokemonNameRefreshSchedulerTest {
    private class_310 client;
    private class_638 level;

    @BeforeEach
    void joinWorld() {
        // Reuses the client a previous test already created, otherwise creates one.
        client = class_310.method_1551() != null ? class_310.method_1551() : Minecraft.standinCreate();
        CatchIndicatorClientConfig.setEnabled(true);
        client.standinConnect(new class_634(), new class_642("Test", "test.example"), null);
        level = new class_638("overworld", 0L);
        client.standinSetLevel(level, new class_1657(level, "Ash", UUID.randomUUID()));
        PokemonNameRefreshScheduler.onClientTick(client);
    }

    /** Pokemon far from the player, so only explicit requests queue them. */
    private List<PokemonEntity> spawn(int count) {
        List<PokemonEntity> entities = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            PokemonEntity entity = new PokemonEntity(level, new Pokemon(PokemonSpecies.getByName("eevee")));
            // Each entity sits at its own x from 100 upward, at z 100.
            entity.standinSetPos(100 + i, 0, 100);
            level.standinAdd(entity);
            entities.add(entity);
        }
        return entities;
    }

    private static String dirtyFlags(List<PokemonEntity> entities) {
        StringBuilder flags = new StringBuilder();
        for (PokemonEntity entity : entities) {
            // One character per entity in spawn order: 'D' means its entry is still dirty, meaning
            // not yet refreshed, and '.' means it is clean.
            flags.append(PokemonNameCache.getOrCreate(entity, null).isDirty() ? 'D' : '.');
        }
        return flags.toString();
    }

    @Test
    void eachTickRefreshesFourLookedAtFirstWithQueuedEntitiesPromoted() {
        List<PokemonEntity> entities = spawn(6);
        for (PokemonEntity entity : entities) {
            // All six are queued as BACKGROUND in order e0 to e5.
            PokemonNameRefreshScheduler.requestRefresh(entity, PokemonNameRefreshScheduler.Priority.BACKGROUND);
        }
        // Re-requesting e5 and e4 at higher priorities promotes them. With a budget of four, the
        // tick refreshes e5, then e4, then background e0 and e1, leaving e2 and e3 dirty:
        // "..DD..".
        PokemonNameRefreshScheduler.requestRefresh(entities.get(5), PokemonNameRefreshScheduler.Priority.LOOKED_AT);
        PokemonNameRefreshScheduler.requestRefresh(entities.get(4), PokemonNameRefreshScheduler.Priority.VISIBLE_NEAR);
        PokemonNameRefreshScheduler.onClientTick(client);
        // Looked-at e5, then nearby e4, then the two oldest background requests; e2 and e3 wait.
        assertEquals("..DD..", dirtyFlags(entities));
    }

    @Test
    void aCleanEntityWaitsOutItsCooldownButADirtyOneDoesNot() throws InterruptedException {
        PokemonEntity entity = spawn(1).get(0);
        PokemonNameRefreshScheduler.requestRefresh(entity, PokemonNameRefreshScheduler.Priority.LOOKED_AT);
        PokemonNameRefreshScheduler.onClientTick(client);
        // The cooldown end set by the first refresh.
        long nextAllowed = PokemonNameCache.getOrCreate(entity, null).getNextAllowedRefreshMillis();
        Thread.sleep(20);
        PokemonNameRefreshScheduler.requestRefresh(entity, PokemonNameRefreshScheduler.Priority.LOOKED_AT);
        PokemonNameRefreshScheduler.onClientTick(client);
        assertEquals(nextAllowed, PokemonNameCache.getOrCreate(entity, null).getNextAllowedRefreshMillis());
        // Marking everything dirty lets the entity refresh despite its cooldown, and that tick
        // clears the flag.
        PokemonNameCache.markAllDirty();
        PokemonNameRefreshScheduler.requestRefresh(entity, PokemonNameRefreshScheduler.Priority.LOOKED_AT);
        PokemonNameRefreshScheduler.onClientTick(client);
        assertEquals(false, PokemonNameCache.getOrCreate(entity, null).isDirty());
    }
}

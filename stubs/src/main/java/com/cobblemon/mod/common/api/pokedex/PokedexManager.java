// Stand-in for Cobblemon's server-side Pokédex of one player (fires the change events, syncs the client); the game here is a stand-in.
package com.cobblemon.mod.common.api.pokedex;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.PokedexDataChangedEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.resources.ResourceLocation;

public final class PokedexManager {
    private static final Map<UUID, PokedexManager> BY_PLAYER = new ConcurrentHashMap<>();

    private final UUID playerUuid;
    private final Map<ResourceLocation, SpeciesDexRecord> records = new LinkedHashMap<>();
    private int groupDepth;
    private final Set<ResourceLocation> groupChanges = new LinkedHashSet<>();

    private PokedexManager(UUID playerUuid) { this.playerUuid = playerUuid; }

    /** The player's server Pokédex, created empty on first use. */
    public static PokedexManager of(UUID playerUuid) {
        // This stub keeps each player's Pokédex only in a static in-memory map and saves nothing,
        // whereas Cobblemon stores the Pokédex with the player's saved data.
        return BY_PLAYER.computeIfAbsent(playerUuid, PokedexManager::new);
    }

    /** One change: Pre (record still old), update, Post, then an incremental sync (or joins the open group). */
    public void set(class_2960 speciesId, String form, PokedexEntryProgress progress) {
        Species species = species(speciesId);
        FormData formData = form(species, form);
        SpeciesDexRecord record = records.computeIfAbsent(species.getResourceIdentifier(), SpeciesDexRecord::new);
        FormDexRecord formRecord = record.form(formData.getName());
        CobblemonEvents.POKEDEX_DATA_CHANGED_PRE.post(new PokedexDataChangedEvent.Pre(playerUuid, formRecord, progress));
        formRecord.setKnowledge(progress);
        CobblemonEvents.POKEDEX_DATA_CHANGED_POST.post(new PokedexDataChangedEvent.Post(playerUuid, formRecord, progress));
        if (groupDepth > 0) {
            groupChanges.add(record.getId());
        } else {
            ClientPokedexManager partial = copy(Set.of(record.getId()));
            deliver(() -> ClientPokedexManager.Companion.runIncremental(partial));
        }
    }

    /** Several changes as one action: each fires its events, then one action sync with the whole Pokédex. */
    public void group(Runnable changes) {
        groupDepth++;
        try {
            changes.run();
        } finally {
            if (--groupDepth == 0 && !groupChanges.isEmpty()) {
                groupChanges.clear();
                ClientPokedexManager full = copy(records.keySet());
                deliver(() -> ClientPokedexManager.Companion.runAction(full));
            }
        }
    }

    /** Full sync, as on join. */
    public void syncFull() {
        ClientPokedexManager full = copy(records.keySet());
        deliver(() -> CobblemonClient.INSTANCE.setClientPokedexData(full));
    }

    private ClientPokedexManager copy(Collection<ResourceLocation> speciesIds) {
        ClientPokedexManager out = new ClientPokedexManager();
        for (ResourceLocation id : speciesIds) {
            records.get(id).forms().values().forEach(f -> out.set(id, f.getFormName(), f.getKnowledge()));
        }
        return out;
    }

    // The client gets it on its game thread, only while its player is this one.
    private void deliver(Runnable onClient) {
        // In this stub a sync calls straight into the local client and is dropped when there is
        // none, while Cobblemon's server sends Pokédex data to the player over the network.
        class_310 client = class_310.method_1551();
        if (client == null) return;
        client.execute(() -> {
            class_1657 player = client.field_1724;
            if (player != null && playerUuid.equals(player.method_5667())) onClient.run();
        });
    }

    private static Species species(class_2960 id) {
        Species species = PokemonSpecies.getByIdentifier(id);
        if (species == null) throw new IllegalArgumentException("unknown species " + id);
        return species;
    }

    private static FormData form(Species species, String form) {
        if (form == null || form.isBlank()) return species.getStandardForm();
        FormData data = species.getFormByName(form);
        if (data == null) throw new IllegalArgumentException("unknown form " + form + " of " + species.getName());
        return data;
    }
}

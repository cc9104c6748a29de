// Stand-in for Cobblemon's ClientPokedexManager (the client's copy of its Pokédex); the game here is a stand-in.
package com.cobblemon.mod.common.api.storage.player.client;

import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import com.cobblemon.mod.common.client.CobblemonClient;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;

public class ClientPokedexManager implements ClientInstancedPlayerData {
    public static final Companion Companion = new Companion();

    // species id -> form name -> knowledge
    private final Map<class_2960, Map<String, PokedexEntryProgress>> records = new LinkedHashMap<>();

    public Map<class_2960, Map<String, PokedexEntryProgress>> getRecords() {
        return Collections.unmodifiableMap(records);
    }

    public void set(class_2960 speciesId, String formName, PokedexEntryProgress progress) {
        records.computeIfAbsent(speciesId, k -> new LinkedHashMap<>()).put(formName, progress);
    }

    public static final class Companion {
        private Companion() {}

        /** Applies a whole Pokédex sent after an action. */
        public void runAction(ClientInstancedPlayerData data) {
            if (data instanceof ClientPokedexManager manager) CobblemonClient.INSTANCE.setClientPokedexData(manager);
        }

        /** Merges the species records sent in data into the client's Pokédex. */
        public void runIncremental(ClientInstancedPlayerData data) {
            if (!(data instanceof ClientPokedexManager partial)) return;
            ClientPokedexManager current = CobblemonClient.INSTANCE.getClientPokedexData();
            partial.records.forEach((id, forms) -> current.records.put(id, new LinkedHashMap<>(forms)));
        }
    }
}

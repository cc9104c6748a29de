// Stand-in for the oscobblemon library's ClientPokedexQueries (reads Cobblemon's client Pokédex); the game here is a stand-in.
package com.ourstory.oscobblemon.pokedex;

import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;
import com.cobblemon.mod.common.client.CobblemonClient;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;

public final class ClientPokedexQueries {
    private ClientPokedexQueries() {}

    public static ClientPokedexManager manager() {
        return CobblemonClient.INSTANCE.getClientPokedexData();
    }

    public static PokedexSnapshot snapshot(ClientPokedexManager manager) {
        if (manager == null) return null;
        Map<class_2960, PokedexSnapshot.SpeciesEntry> entries = new LinkedHashMap<>();
        manager.getRecords().forEach((id, forms) -> {
            Map<String, PokedexSnapshot.FormEntry> formEntries = new LinkedHashMap<>();
            PokedexEntryProgress best = PokedexEntryProgress.UNREGISTERED;
            for (Map.Entry<String, PokedexEntryProgress> form : forms.entrySet()) {
                formEntries.put(form.getKey(), new PokedexSnapshot.FormEntry(form.getValue()));
                if (form.getValue().compareTo(best) > 0) best = form.getValue();
            }
            entries.put(id, new PokedexSnapshot.SpeciesEntry(best, Collections.unmodifiableMap(formEntries)));
        });
        return new PokedexSnapshot(Collections.unmodifiableMap(entries));
    }
}

// Stand-in for the oscobblemon library's PokedexSnapshot (a read-only view of a client Pokédex); the game here is a stand-in.
package com.ourstory.oscobblemon.pokedex;

import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;

import java.util.Map;

import net.minecraft.class_2960;

public record PokedexSnapshot(Map<class_2960, SpeciesEntry> entries) {
    /** progress: the best knowledge over the species' forms. */
    public record SpeciesEntry(PokedexEntryProgress progress, Map<String, FormEntry> forms) {}

    public record FormEntry(PokedexEntryProgress progress) {}
}

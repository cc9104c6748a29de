// Stand-in for the oscobblemon library's PokemonIdentity (ids of a Pokémon); the game here is a stand-in.
package com.ourstory.oscobblemon.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

public final class PokemonIdentity {
    private PokemonIdentity() {}

    /** e.g. "cobblemon:bulbasaur"; null without a species. */
    public static String speciesId(Pokemon pokemon) {
        return pokemon == null || pokemon.getSpecies() == null ? null : pokemon.getSpecies().getResourceIdentifier().toString();
    }
}

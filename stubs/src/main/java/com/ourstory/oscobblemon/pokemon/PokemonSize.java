// Stand-in for the oscobblemon library's PokemonSize (size labels); the game here is a stand-in.
package com.ourstory.oscobblemon.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Locale;

public final class PokemonSize {
    private PokemonSize() {}

    /** Translation key of the Pokémon's size label, e.g. "oscobblemon.size.xl". */
    public static String translationKey(Pokemon pokemon) {
        return "oscobblemon.size." + pokemon.getSizeCategory().name().toLowerCase(Locale.ROOT);
    }
}

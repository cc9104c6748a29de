// Stand-in for the oscobblemon library's PokemonBalls (ball ids); the game here is a stand-in.
package com.ourstory.oscobblemon.pokemon;

import com.cobblemon.mod.common.pokeball.PokeBall;

public final class PokemonBalls {
    private PokemonBalls() {}

    /** e.g. "cobblemon:poke_ball". */
    public static String idOf(PokeBall ball) {
        return ball.getName().toString();
    }
}

// Stand-in for Cobblemon's portrait drawing (a Pokémon model drawn in a GUI), recording into the graphics it is given; the game here is a stand-in.
package com.cobblemon.mod.common.client.gui;

import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.pokemon.RenderablePokemon;

import java.util.Locale;
import java.util.TreeSet;

import net.minecraft.class_332;

public final class PokemonGuiUtilsKt {
    private PokemonGuiUtilsKt() {}

    /** Draws the Pokémon's portrait in the size x size square at x, y, advancing its animation state. */
    public static void drawProfilePokemon(RenderablePokemon pokemon, class_332 graphics, FloatingState state,
                                          int x, int y, int size, float alpha) {
        int frame = state.advance();
        graphics.standinRecord("pokemon", x, y, pokemon.getSpecies().getResourceIdentifier()
                + (pokemon.getAspects().isEmpty() ? "" : " " + new TreeSet<>(pokemon.getAspects()))
                + " size " + size + String.format(Locale.ROOT, " alpha %.2f frame %d", alpha, frame));
    }
}

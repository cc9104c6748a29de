// Stand-in for Cobblemon's RenderablePokemon (what a portrait draws: species and aspects); the game here is a stand-in.
package com.cobblemon.mod.common.pokemon;

import java.util.Set;

public final class RenderablePokemon {
    private final Species species;
    private final Set<String> aspects;

    public RenderablePokemon(Species species, Set<String> aspects) {
        this.species = species;
        this.aspects = Set.copyOf(aspects);
    }

    public Species getSpecies() { return species; }
    public Set<String> getAspects() { return aspects; }
}

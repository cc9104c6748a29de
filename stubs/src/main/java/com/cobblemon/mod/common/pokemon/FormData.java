// Stand-in for Cobblemon's FormData (one form of a species); the game here is a stand-in.
package com.cobblemon.mod.common.pokemon;

import java.util.Locale;
import java.util.Set;

public final class FormData {
    private final Species species;
    private final String name;

    FormData(Species species, String name) {
        this.species = species;
        this.name = name;
    }

    public String getName() { return name; }
    public Species getSpecies() { return species; }

    /** Aspects that select this form when rendering: none for the standard form, else its lowercase name. */
    public Set<String> getAspects() {
        return this == species.getStandardForm() ? Set.of() : Set.of(name.toLowerCase(Locale.ROOT));
    }
}

// Stand-in for Cobblemon's PokemonSpecies (the species registry; a handful of species here); the game here is a stand-in.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Species;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_2960;

public final class PokemonSpecies {
    private static final Map<String, Species> BY_NAME = new LinkedHashMap<>();

    static {
        // This stub has only these fifteen species and their few forms, unlike Cobblemon, which
        // loads its full species list from data.
        for (Species s : new Species[]{
                new Species("Bulbasaur"), new Species("Ivysaur"), new Species("Venusaur"),
                new Species("Charmander"), new Species("Charmeleon"), new Species("Charizard"),
                new Species("Squirtle"), new Species("Wartortle"), new Species("Blastoise"),
                new Species("Pikachu"), new Species("Eevee"), new Species("Snorlax"),
                new Species("Vulpix", "Alolan"), new Species("Ninetales", "Alolan"),
                new Species("Meowth", "Alolan", "Galarian")}) {
            BY_NAME.put(s.getResourceIdentifier().getPath(), s);
        }
    }

    private PokemonSpecies() {}

    public static Species getByName(String name) {
        return BY_NAME.get(name.trim().toLowerCase(Locale.ROOT));
    }

    public static Species getByIdentifier(class_2960 id) {
        return "cobblemon".equals(id.method_12836()) ? BY_NAME.get(id.method_12832()) : null;
    }
}

// Stand-in for Cobblemon's PokemonEntity (a Pokémon in the world); the game here is a stand-in.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class PokemonEntity extends Entity {
    private static final String ALPHA_MARK = "cobblemon:mark_alpha";

    private final Pokemon pokemon;

    public PokemonEntity(Level level, Pokemon pokemon) {
        super(level);
        this.pokemon = pokemon;
    }

    public Pokemon getPokemon() { return pokemon; }

    /** Tamed: the Pokémon has an owner. */
    public boolean method_6181() { return pokemon.getOwnerUuid() != null; }

    /** The species' translated name. */
    @Override
    public Component getName() {
        return pokemon.getSpecies().getTranslatedName();
    }

    /** The name with an "Alpha" title in front for alpha-marked Pokémon. */
    public MutableComponent getTitledName() {
        if (pokemon.getActiveMark() != null && ALPHA_MARK.equals(pokemon.getActiveMark().getIdentifier().toString())) {
            return Component.translatable("cobblemon.title.alpha").append(Component.literal(" ")).append(getName());
        }
        return getName().copy();
    }
}

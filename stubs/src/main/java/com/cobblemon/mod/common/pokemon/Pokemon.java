// Stand-in for Cobblemon's Pokemon (one Pokémon's data); the game here is a stand-in.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.mark.Mark;
import com.cobblemon.mod.common.api.pokeball.PokeBalls;
import com.cobblemon.mod.common.pokeball.PokeBall;

import java.util.UUID;

/**
 * This stub holds only these few fields, whereas Cobblemon's Pokemon also carries level, stats,
 * moves and much more.
 */
public class Pokemon {
    private UUID uuid = UUID.randomUUID();
    private Species species;
    private FormData form;
    private boolean shiny;
    private Gender gender = Gender.GENDERLESS;
    private Mark activeMark;
    private PokemonSizeCategory sizeCategory = PokemonSizeCategory.M;
    private PokeBall caughtBall = PokeBalls.getPokeBall();
    private UUID ownerUuid;

    public Pokemon(Species species) { setSpecies(species); }

    public UUID getUuid() { return uuid; }
    public Species getSpecies() { return species; }
    public FormData getForm() { return form; }
    public boolean getShiny() { return shiny; }
    public Gender getGender() { return gender; }
    public Mark getActiveMark() { return activeMark; }
    public PokemonSizeCategory getSizeCategory() { return sizeCategory; }
    public PokeBall getCaughtBall() { return caughtBall; }
    public UUID getOwnerUuid() { return ownerUuid; }
    /** Wild: has no owner. */
    public boolean isWild() { return ownerUuid == null; }

    /** Changing species resets the form to the new species' standard form. */
    public void setSpecies(Species species) {
        this.species = species;
        this.form = species.getStandardForm();
    }
    /** The form must belong to the current species. */
    public void setForm(FormData form) {
        if (form.getSpecies() != species) throw new IllegalArgumentException(form.getName() + " is not a form of " + species.getName());
        this.form = form;
    }
    public void setShiny(boolean shiny) { this.shiny = shiny; }
    public void setGender(Gender gender) { this.gender = gender; }
    public void setActiveMark(Mark activeMark) { this.activeMark = activeMark; }
    public void setSizeCategory(PokemonSizeCategory sizeCategory) { this.sizeCategory = sizeCategory; }
    public void setCaughtBall(PokeBall caughtBall) { this.caughtBall = caughtBall; }
    public void setOwnerUuid(UUID ownerUuid) { this.ownerUuid = ownerUuid; }
}

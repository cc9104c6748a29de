// Stand-in for Cobblemon's FormDexRecord (one form's Pokédex knowledge); the game here is a stand-in.
package com.cobblemon.mod.common.api.pokedex;

public final class FormDexRecord {
    private final SpeciesDexRecord species;
    private final String formName;
    private PokedexEntryProgress knowledge = PokedexEntryProgress.UNREGISTERED;

    FormDexRecord(SpeciesDexRecord species, String formName) {
        this.species = species;
        this.formName = formName;
    }

    public PokedexEntryProgress getKnowledge() { return knowledge; }
    public String getFormName() { return formName; }
    public SpeciesDexRecord getSpeciesDexRecord() { return species; }

    void setKnowledge(PokedexEntryProgress knowledge) { this.knowledge = knowledge; }
}

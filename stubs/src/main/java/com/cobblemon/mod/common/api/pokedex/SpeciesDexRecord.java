// Stand-in for Cobblemon's SpeciesDexRecord (a species' Pokédex record with its forms); the game here is a stand-in.
package com.cobblemon.mod.common.api.pokedex;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class SpeciesDexRecord {
    private final ResourceLocation id;
    private final Map<String, FormDexRecord> forms = new LinkedHashMap<>();

    SpeciesDexRecord(ResourceLocation id) { this.id = id; }

    public ResourceLocation getId() { return id; }

    FormDexRecord form(String formName) {
        return forms.computeIfAbsent(formName.toLowerCase(Locale.ROOT), k -> new FormDexRecord(this, formName));
    }

    Map<String, FormDexRecord> forms() { return forms; }
}

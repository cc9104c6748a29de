// Stand-in for Cobblemon's Species; the game here is a stand-in.
package com.cobblemon.mod.common.pokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

public final class Species {
    private final String name;
    private final ResourceLocation id;
    private final List<FormData> forms = new ArrayList<>();

    /** name like "Vulpix"; extraForms like "Alolan" (the standard form is "Normal"). */
    public Species(String name, String... extraForms) {
        // This stub builds a species from a name and form names, whereas Cobblemon fills its
        // species from data files.
        this.name = name;
        this.id = ResourceLocation.fromNamespaceAndPath("cobblemon", name.toLowerCase(Locale.ROOT));
        forms.add(new FormData(this, "Normal"));
        for (String form : extraForms) forms.add(new FormData(this, form));
    }

    public String getName() { return name; }
    public ResourceLocation getResourceIdentifier() { return id; }
    public MutableComponent getTranslatedName() { return Component.translatable("cobblemon.species." + id.getPath() + ".name"); }
    public FormData getStandardForm() { return forms.get(0); }

    public FormData getFormByName(String formName) {
        for (FormData form : forms) if (form.getName().equalsIgnoreCase(formName.trim())) return form;
        return null;
    }
}

// Stand-in for Cobblemon's portrait drawing (a Pokémon model drawn in a GUI), in the form Cobblemon 1.6.1 for
// Minecraft 1.21.1 declares; it records into the graphics that owns the pose stack. The game here is a stand-in.
package com.cobblemon.mod.common.client.gui;

import com.cobblemon.mod.common.client.render.models.blockbench.PosableState;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.pokemon.RenderablePokemon;

import java.util.Locale;
import java.util.TreeSet;

import net.minecraft.class_4587;

import org.joml.Quaternionf;

public final class PokemonGuiUtilsKt {
    private PokemonGuiUtilsKt() {}

    /** Draws the Pokémon's model at the pose stack's origin, advancing its animation state. */
    public static void drawProfilePokemon(RenderablePokemon renderablePokemon, class_4587 matrixStack, Quaternionf rotation,
                                          PoseType poseType, PosableState state, float partialTicks, float scale,
                                          boolean applyProfileTransform, boolean applyBaseScale,
                                          float r, float g, float b, float a, float headYaw, float headPitch) {
        int frame = state.advance();
        matrixStack.standinRecord("pokemon", renderablePokemon.getSpecies().getResourceIdentifier()
                + (renderablePokemon.getAspects().isEmpty() ? "" : " " + new TreeSet<>(renderablePokemon.getAspects()))
                + String.format(Locale.ROOT, " scale %.1f alpha %.2f frame %d", scale, a, frame));
    }
}

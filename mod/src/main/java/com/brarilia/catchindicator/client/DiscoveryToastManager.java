package com.brarilia.catchindicator.client;

import com.cobblemon.mod.common.CobblemonItems;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.client.gui.PokemonGuiUtilsKt;
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.RenderablePokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import net.minecraft.class_156;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_5250;

import org.joml.Quaternionf;

/**
 * Discovery popups for new species and forms. Each goes to FancyToasts first; only when that
 * falls back is it queued here and drawn on the HUD. All state is static and used on the client
 * thread.
 */
public final class DiscoveryToastManager {
    private static final long DISPLAY_MS = 5_000L;
    private static final long FADE_MS = 500L;
    private static final int MAX_VISIBLE = 3;
    private static final int WIDTH = 160;
    private static final int HEIGHT = 32;
    private static final int PORTRAIT_SIZE = 24;

    /** Waiting and shown popups, oldest first; the first MAX_VISIBLE are on screen. */
    private static final Deque<Popup> QUEUE = new ArrayDeque<>();

    private static final class Popup {
        private final class_2561 title;
        private final class_2561 name;
        private final RenderablePokemon pokemon;
        private final FloatingState state = new FloatingState();
        /** -1 until first drawn; a popup's time only runs while it is visible. */
        private long shownAt = -1L;

        private Popup(class_2561 title, class_2561 name, RenderablePokemon pokemon) {
            this.title = title;
            this.name = name;
            this.pokemon = pokemon;
        }
    }

    private DiscoveryToastManager() {
    }

    public static void showNewSpecies(String speciesId) {
        show(speciesId, null, "catchindicator.discovery.toast.title");
    }

    public static void showNewForm(String speciesId, String formName) {
        show(speciesId, formName, "catchindicator.discovery.toast.form_title");
    }

    private static void show(String speciesId, String formName, String titleKey) {
        if (speciesId == null || speciesId.isBlank()) {
            return;
        }
        Species species = findSpecies(speciesId);
        FormData form = species == null || formName == null ? null : species.getFormByName(formName);
        RenderablePokemon pokemon = species == null ? null
                : new RenderablePokemon(species, form == null ? Set.of() : form.getAspects());
        class_2561 name = displayName(speciesId, species, form, formName);
        // Filtered or submitted popups belong to FancyToasts; only a fallback is drawn here.
        if (FancyToastsCompat.submitDiscovery(name, pokemon) != FancyToastsCompat.Outcome.FALLBACK) {
            return;
        }
        QUEUE.addLast(new Popup(class_2561.method_43471(titleKey), name, pokemon));
    }

    /** Drops every queued and shown popup. */
    public static void clear() {
        QUEUE.clear();
    }

    /** Drops this mod's popups and makes FancyToasts' discovery toasts of the ending session obsolete. */
    public static void clearSession() {
        clear();
        FancyToastsCompat.invalidateDiscoverySession();
    }

    public static void render(class_332 graphics, float partialTick) {
        if (graphics == null || QUEUE.isEmpty()) {
            return;
        }
        long now = class_156.method_658();
        QUEUE.removeIf(popup -> popup.shownAt >= 0 && now - popup.shownAt >= DISPLAY_MS);
        class_327 font = class_310.method_1551().field_1772;
        Iterator<Popup> popups = QUEUE.iterator();
        for (int slot = 0; slot < MAX_VISIBLE && popups.hasNext(); slot++) {
            Popup popup = popups.next();
            if (popup.shownAt < 0) {
                popup.shownAt = now;
            }
            // Fades out over the last FADE_MS of its time.
            float alpha = Math.min(1.0F, (DISPLAY_MS - (now - popup.shownAt)) / (float) FADE_MS);
            int x = 4;
            int y = 4 + slot * (HEIGHT + 2);
            graphics.method_25294(x, y, x + WIDTH, y + HEIGHT, faded(0xE0202020, alpha));
            graphics.method_25294(x, y, x + 2, y + HEIGHT, faded(0xFF8BB8E8, alpha));
            if (!drawPortrait(graphics, popup.pokemon, popup.state, x + 5, y + 4, PORTRAIT_SIZE, partialTick, alpha)) {
                graphics.method_51427(new class_1799(CobblemonItems.POKE_BALL), x + 9, y + 8);
            }
            graphics.method_51439(font, popup.title, x + 34, y + 7, faded(0xFFFFFF55, alpha), false);
            graphics.method_51439(font, popup.name, x + 34, y + 18, faded(0xFFFFFFFF, alpha), false);
        }
    }

    /** The colour with its alpha scaled, kept at 4 or more, below which Minecraft draws text opaque. */
    public static int faded(int argb, float alpha) {
        return Math.max(4, Math.round((argb >>> 24) * alpha)) << 24 | argb & 0xFFFFFF;
    }

    /** Draws a discovery toast's Pokemon for FancyToasts; false when there is none to draw. */
    public static boolean renderFancyToastPokemon(class_332 graphics, RenderablePokemon pokemon, FloatingState state,
            int x, int y, int size, float alpha) {
        return drawPortrait(graphics, pokemon, state, x, y, size, 0F, alpha);
    }

    private static boolean drawPortrait(class_332 graphics, RenderablePokemon pokemon, FloatingState state,
            int x, int y, int size, float partialTick, float alpha) {
        if (graphics == null || pokemon == null || pokemon.getSpecies() == null || state == null) {
            return false;
        }
        class_4587 poseStack = graphics.method_51448();
        poseStack.method_22903();
        poseStack.method_22904(x + size / 2.0, y + size / 2.0, 0.0);
        // Kotlin's default arguments are not seen from Java, so every parameter is passed.
        PokemonGuiUtilsKt.drawProfilePokemon(pokemon, poseStack, new Quaternionf(), PoseType.PROFILE, state, partialTick,
                size, true, false, 1F, 1F, 1F, alpha, 0F, 0F);
        poseStack.method_22909();
        return true;
    }

    private static Species findSpecies(String speciesId) {
        try {
            String id = speciesId.trim().toLowerCase(Locale.ROOT);
            return PokemonSpecies.getByIdentifier(class_2960.method_60654(id.contains(":") ? id : "cobblemon:" + id));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Cobblemon's translated species name, followed by the form in brackets for a form popup. An
     * unknown species shows its id.
     */
    private static class_2561 displayName(String speciesId, Species species, FormData form, String formName) {
        class_5250 name = class_2561.method_43473();
        if (species != null) {
            name.method_10852(species.getTranslatedName());
        } else {
            name.method_10852(class_2561.method_43470(speciesId.trim()));
        }
        if (formName != null && !formName.isBlank()) {
            name.method_10852(class_2561.method_43470(" (" + (form != null ? form.getName() : formName.trim()) + ")"));
        }
        return name;
    }
}

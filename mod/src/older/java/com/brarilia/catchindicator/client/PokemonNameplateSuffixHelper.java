/*
 * Appends optional markers after a Pokemon name in a fixed order: shiny glyph, then one special
 * marker, then size label, then gender symbol. Each marker is gated by its own client setting and
 * preceded by a single space. The two public methods do the same work.
 */
package com.brarilia.catchindicator.client;

import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Locale;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class PokemonNameplateSuffixHelper {
    /**
     * Drawn in the configured icon font rather than the default font.
     */
    private static final String SHINY_GLYPH = "\uA001";
    private static final int ALPHA_COLOR = 0xF2A23A;
    private static final int BOSS_COLOR = 0xFF6B6B;
    private static final int SPECIAL_COLOR = 0x8AE3FF;
    private static final int MALE_COLOR = 0x55C8FF;
    private static final int FEMALE_COLOR = 0xFF5555;

    private PokemonNameplateSuffixHelper() {
    }

    /**
     * Despite its name, this adds all four kinds of suffix, not just gender.
     */
    public static Component appendGenderSuffix(Component baseName, Pokemon pokemon) {
        return appendConfiguredSuffixes(baseName, pokemon);
    }

    public static Component appendConfiguredSuffixes(Component baseName, Pokemon pokemon) {
        // Null input returns baseName unchanged, which is null when baseName is null.
        if (baseName == null || pokemon == null) {
            return baseName;
        }

        // The base is added as a child of a new component rather than changed in place.
        MutableComponent out = Component.empty().append(baseName);
        appendShinySuffix(out, pokemon);
        appendSpecialSuffix(out, pokemon);
        appendSizeSuffix(out, pokemon);
        appendGenderSuffix(out, pokemon);
        return out;
    }

    private static void appendShinySuffix(MutableComponent out, Pokemon pokemon) {
        if (!CatchIndicatorClientConfig.showShinySuffix() || !pokemon.getShiny()) {
            return;
        }

        out.append(spacer()).append(Component.literal(SHINY_GLYPH)
                .withStyle(style -> style.withFont(CatchIndicatorClientConfig.getIconFont()).withColor(0xFFFFFF)));
    }

    private static void appendSpecialSuffix(MutableComponent out, Pokemon pokemon) {
        if (!CatchIndicatorClientConfig.showSpecialSuffix()) {
            return;
        }

        // Alpha takes precedence, so at most one special marker is ever appended.
        if (CobblemonAlphasCompat.isAlpha(pokemon)) {
            out.append(spacer()).append(Component.translatable("catchindicator.marker.alpha")
                    .withStyle(style -> style.withColor(ALPHA_COLOR)));
            return;
        }

        Set<String> aspects = pokemon.getAspects();
        if (aspects == null || aspects.isEmpty()) {
            return;
        }

        // The first aspect in set iteration order that matches wins. Within one aspect, "boss" is
        // checked before "special", so an aspect named "special_boss" gets the boss marker.
        for (String aspect : aspects) {
            if (aspect == null || aspect.isBlank()) {
                continue;
            }

            String normalized = aspect.toLowerCase(Locale.ROOT);
            if (normalized.contains("boss")) {
                out.append(spacer()).append(Component.translatable("catchindicator.marker.boss")
                        .withStyle(style -> style.withColor(BOSS_COLOR)));
                return;
            }

            if (normalized.contains("special")) {
                out.append(spacer()).append(Component.translatable("catchindicator.marker.special")
                        .withStyle(style -> style.withColor(SPECIAL_COLOR)));
                return;
            }
        }
    }

    private static void appendSizeSuffix(MutableComponent out, Pokemon pokemon) {
        // Nothing is added unless the size compat reports itself available.
        if (!CatchIndicatorClientConfig.showSizeSuffix() || !CobblemonSizeVariationCompat.isAvailable()) {
            return;
        }

        CobblemonSizeVariationCompat.SizeInfo sizeInfo = CobblemonSizeVariationCompat.getSizeInfo(pokemon);
        if (sizeInfo == null || sizeInfo.translationKey() == null || sizeInfo.translationKey().isBlank()) {
            return;
        }

        Component sizeComponent = Component.translatable(sizeInfo.translationKey());
        // Without a colour the label keeps the default style.
        if (sizeInfo.color() != null) {
            sizeComponent = sizeComponent.copy().withStyle(style -> style.withColor(sizeInfo.color()));
        }

        out.append(spacer()).append(sizeComponent);
    }

    private static void appendGenderSuffix(MutableComponent out, Pokemon pokemon) {
        if (!CatchIndicatorClientConfig.showGenderSuffix()) {
            return;
        }

        Gender gender = pokemon.getGender();
        // Genderless or null gender adds no spacer.
        if (gender == null || gender == Gender.GENDERLESS) {
            return;
        }

        out.append(spacer());
        if (gender == Gender.MALE) {
            out.append(Component.literal("♂").withStyle(style -> style.withColor(MALE_COLOR)));
        } else if (gender == Gender.FEMALE) {
            out.append(Component.literal("♀").withStyle(style -> style.withColor(FEMALE_COLOR)));
        }
    }

    /**
     * Returns a new component on each call.
     */
    private static Component spacer() {
        return Component.literal(" ");
    }
}

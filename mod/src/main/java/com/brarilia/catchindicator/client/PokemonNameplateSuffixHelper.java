/*
 * Builds the text shown on Pokemon nameplates: the base name plus optional ball, alpha, shiny,
 * size and gender parts, placed in the configured display order. Parts that are missing or
 * switched off are skipped, and a spacer goes only between two parts that are present. The preview
 * method lays out the same order using fixed sample values. The signature methods pack the config
 * switches and Pokemon traits that decide these parts into bit fields of a long.
 */
package com.brarilia.catchindicator.client;

import com.cobblemon.mod.common.api.mark.Mark;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.PokemonSizeCategory;
import com.ourstory.oscobblemon.pokemon.PokemonSize;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5250;

public final class PokemonNameplateSuffixHelper {
    private static final class_2960 ALPHA_MARK_ID = class_2960.method_60654("cobblemon:mark_alpha");
    private static final String ALPHA_GLYPH = "\uA032";
    private static final String SHINY_GLYPH = "\uA001";
    private static final String COMPACT_SPACE_GLYPH = "\uA033";
    private static final int MALE_COLOR = 0x55_C8FF;
    private static final int FEMALE_COLOR = 0xFF_5555;
    private static final int SIZE_XS_COLOR = 0x1B_88CC;
    private static final int SIZE_S_COLOR = 0x1B_CC9A;
    private static final int SIZE_M_COLOR = 0xFF_FFFF;
    private static final int SIZE_L_COLOR = 0xE6_FF2B;
    private static final int SIZE_XL_COLOR = 0xF2_1800;

    private PokemonNameplateSuffixHelper() {
    }

    public static class_2561 appendConfiguredSuffixes(class_2561 baseName, Pokemon pokemon) {
        // No ball icon is passed, so BALL never shows here; the unknown variant below also leaves
        // out the size part.
        return composeDisplayName(baseName, pokemon, null, true);
    }

    public static class_2561 appendUnknownSuffixes(class_2561 baseName, Pokemon pokemon) {
        return composeDisplayName(baseName, pokemon, null, false);
    }

    public static class_2561 composeDisplayName(class_2561 baseName, Pokemon pokemon, class_2561 ballIcon, boolean includeSize) {
        // Returns baseName unchanged when it or pokemon is null; a null ballIcon only drops the
        // BALL part.
        if (baseName == null || pokemon == null) {
            return baseName;
        }

        class_5250 out = class_2561.method_43473();
        boolean hasPart = false;
        CatchIndicatorClientConfig.DisplayElement previousElement = null;
        for (CatchIndicatorClientConfig.DisplayElement element : CatchIndicatorClientConfig.getDisplayOrder()) {
            class_2561 part = switch (element) {
                case BALL -> ballIcon;
                case NAME -> baseName;
                case ALPHA -> hasAlphaMark(pokemon) ? iconGlyph(ALPHA_GLYPH) : null;
                case SHINY -> CatchIndicatorClientConfig.showShinySuffix() && pokemon.getShiny() ? iconGlyph(SHINY_GLYPH) : null;
                case SIZE -> includeSize ? sizeSuffix(pokemon) : null;
                case GENDER -> genderSuffix(pokemon);
            };
            if (part == null) {
                continue;
            }
            // previousElement is the last part actually added, not the last element in the order.
            // For example, the order BALL, NAME, SHINY, GENDER with no ball and no shiny yields
            // the name, a normal space and then the gender symbol.
            if (hasPart) {
                out.method_10852(spacer(previousElement, element));
            }
            out.method_10852(part);
            hasPart = true;
            previousElement = element;
        }
        return out;
    }

    public static class_2561 composeDisplayOrderPreview(List<CatchIndicatorClientConfig.DisplayElement> order) {
        class_5250 preview = class_2561.method_43473();
        boolean hasPart = false;
        CatchIndicatorClientConfig.DisplayElement previousElement = null;
        // Every element produces a part here, so each pair of neighbours gets a spacer.
        for (CatchIndicatorClientConfig.DisplayElement element : order) {
            class_2561 part = switch (element) {
                // Uses the config's default caught glyph in white, styled like iconGlyph.
                case BALL -> class_2561.method_43470(String.valueOf(CatchIndicatorClientConfig.getCaughtIconGlyph()))
                        .method_27694(style -> style.method_27704(CatchIndicatorClientConfig.getIconFont()).method_36139(0xFF_FFFF));
                case NAME -> class_2561.method_43470("Bulbasaur");
                case ALPHA -> iconGlyph(ALPHA_GLYPH);
                case SHINY -> iconGlyph(SHINY_GLYPH);
                case SIZE -> class_2561.method_43470("XL").method_27694(style -> style.method_36139(SIZE_XL_COLOR));
                case GENDER -> class_2561.method_43470("♀").method_27694(style -> style.method_36139(FEMALE_COLOR));
            };
            if (hasPart) {
                preview.method_10852(spacer(previousElement, element));
            }
            preview.method_10852(part);
            hasPart = true;
            previousElement = element;
        }
        return preview;
    }

    public static boolean hasAlphaMark(Pokemon pokemon) {
        if (pokemon == null) {
            return false;
        }
        Mark activeMark = pokemon.getActiveMark();
        // True only when the active mark's identifier equals cobblemon:mark_alpha.
        return activeMark != null && ALPHA_MARK_ID.equals(activeMark.getIdentifier());
    }

    // Bit 0: reveal names, bit 1: alpha, bit 2: shiny, bits 5+: gender
    public static long unknownSuffixSignature(Pokemon pokemon) {
        // Example: with reveal on, an alpha mark and a shiny that is shown, the low bits are 1 + 2
        // + 4 = 7. A gender with ordinal 0 then adds (0 + 1) << 5 = 32, giving 39, and the +1
        // keeps a zero field meaning no gender or gender hidden.
        long signature = CatchIndicatorClientConfig.revealUnknownNames() ? 1L : 0L;
        if (pokemon == null) {
            return signature;
        }
        if (hasAlphaMark(pokemon)) {
            signature |= 1L << 1;
        }
        if (CatchIndicatorClientConfig.showShinySuffix() && pokemon.getShiny()) {
            signature |= 1L << 2;
        }
        if (CatchIndicatorClientConfig.showGenderSuffix()) {
            Gender gender = pokemon.getGender();
            // Any non-null gender, GENDERLESS included, sets this field.
            if (gender != null) {
                signature |= ((long) (gender.ordinal() + 1)) << 5;
            }
        }
        return signature;
    }

    // Extends the unknown signature with the size category (bits 8+) and the caught glyph (bits 12+)
    static long decorationSignature(Pokemon pokemon, DiscoveryStatus status, char caughtGlyph) {
        long signature = unknownSuffixSignature(pokemon);
        // Size bits are added only when the status is not UNKNOWN and size display is on. The
        // glyph is ORed in on both paths: a glyph char c adds c × 4096, and the 0 passed for
        // non-caught status adds nothing.
        if (pokemon == null || status == DiscoveryStatus.UNKNOWN || !CatchIndicatorClientConfig.showSizeSuffix()) {
            return signature | ((long) caughtGlyph << 12);
        }
        PokemonSizeCategory category = pokemon.getSizeCategory();
        if (category != null) {
            // The exhaustive switch in sizeColor covers five constants, so ordinal + 1 lies from 1
            // to 5 and fits in bits 8 to 10, below the glyph bits.
            signature |= ((long) (category.ordinal() + 1)) << 8;
        }
        return signature | ((long) caughtGlyph << 12);
    }

    private static class_2561 iconGlyph(String glyph) {
        // White text in the configured icon font.
        return class_2561.method_43470(glyph).method_27694(style -> style.method_27704(CatchIndicatorClientConfig.getIconFont()).method_36139(0xFF_FFFF));
    }

    private static class_2561 sizeSuffix(Pokemon pokemon) {
        if (!CatchIndicatorClientConfig.showSizeSuffix()) {
            return null;
        }

        PokemonSizeCategory category = pokemon.getSizeCategory();
        if (category == null) {
            return null;
        }

        // The label comes from the translation key that PokemonSize gives for this Pokemon; the
        // color comes from the category.
        return class_2561.method_43471(PokemonSize.translationKey(pokemon))
                .method_27694(style -> style.method_36139(sizeColor(category)));
    }

    private static int sizeColor(PokemonSizeCategory category) {
        return switch (category) {
            case XS -> SIZE_XS_COLOR;
            case S -> SIZE_S_COLOR;
            case M -> SIZE_M_COLOR;
            case L -> SIZE_L_COLOR;
            case XL -> SIZE_XL_COLOR;
        };
    }

    private static class_2561 genderSuffix(Pokemon pokemon) {
        if (!CatchIndicatorClientConfig.showGenderSuffix()) {
            return null;
        }

        Gender gender = pokemon.getGender();
        // Returns null when display is off or the gender is null or GENDERLESS; only MALE and
        // FEMALE get colored symbols, and any other value falls through to null.
        if (gender == null || gender == Gender.GENDERLESS) {
            return null;
        }

        if (gender == Gender.MALE) {
            return class_2561.method_43470("♂").method_27694(style -> style.method_36139(MALE_COLOR));
        }

        if (gender == Gender.FEMALE) {
            return class_2561.method_43470("♀").method_27694(style -> style.method_36139(FEMALE_COLOR));
        }

        return null;
    }

    // A normal space next to the name, a compact icon-font space between icons
    private static class_2561 spacer(CatchIndicatorClientConfig.DisplayElement previous, CatchIndicatorClientConfig.DisplayElement current) {
        // Example: NAME followed by SHINY gets a plain space, while SHINY followed by GENDER gets
        // the compact glyph in the icon font.
        if (previous == CatchIndicatorClientConfig.DisplayElement.NAME || current == CatchIndicatorClientConfig.DisplayElement.NAME) {
            return class_2561.method_43470(" ");
        }
        return class_2561.method_43470(COMPACT_SPACE_GLYPH).method_27694(style -> style.method_27704(CatchIndicatorClientConfig.getIconFont()));
    }
}

package com.brarilia.catchindicator.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brarilia.catchindicator.client.CatchIndicatorClientConfig.DisplayElement;
import com.cobblemon.mod.common.api.mark.Mark;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.PokemonSizeCategory;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Nameplate parts follow the display order, with spacers only between parts that are shown. */
class PokemonNameplateSuffixHelperTest {
    /**
     * A one-letter ball text, so the ball part reads as "B" in the flattened result.
     */
    private static final class_2561 BALL = class_2561.method_43470("B");

    /**
     * The config is static and outlives each test, so the order and both toggles are reset to
     * their defaults; otherwise a later test would compose with this test's settings.
     */
    @AfterEach
    void restoreDefaults() {
        CatchIndicatorClientConfig.setDisplayOrder(CatchIndicatorClientConfig.DEFAULT_DISPLAY_ORDER);
        CatchIndicatorClientConfig.setShowSizeSuffix(false);
        CatchIndicatorClientConfig.setShowGenderSuffix(true);
    }

    /**
     * Sets the given order, then returns the composed text's string form. includeSize is passed
     * straight through, apart from the config's own size toggle.
     */
    private static String compose(Pokemon pokemon, boolean includeSize, DisplayElement... order) {
        CatchIndicatorClientConfig.setDisplayOrder(List.of(order));
        return PokemonNameplateSuffixHelper.composeDisplayName(class_2561.method_43470("Eevee"), pokemon, BALL, includeSize)
                .method_10851();
    }

    @Test
    void partsFollowTheOrderWithNameSpacesAndCompactSpacesBetweenIcons() {
        Pokemon eevee = new Pokemon(PokemonSpecies.getByName("eevee"));
        eevee.setShiny(true);
        eevee.setGender(Gender.FEMALE);
        CatchIndicatorClientConfig.setShowSizeSuffix(true);
        // The size toggle is on, but both calls below pass includeSize false, and no "XL" appears.
        eevee.setSizeCategory(PokemonSizeCategory.XL);
        // No alpha mark: ALPHA leaves no spacer behind.
        assertEquals("B Eevee \uA001\uA033♀",
                compose(eevee, false, DisplayElement.BALL, DisplayElement.NAME, DisplayElement.ALPHA,
                        DisplayElement.SHINY, DisplayElement.GENDER, DisplayElement.SIZE));
        eevee.setActiveMark(new Mark(class_2960.method_60654("cobblemon:mark_alpha")));
        assertEquals("♀\uA033\uA032\uA033B Eevee \uA001",
                compose(eevee, false, DisplayElement.GENDER, DisplayElement.ALPHA, DisplayElement.BALL,
                        DisplayElement.NAME, DisplayElement.SHINY));
    }

    @Test
    void sizeShowsOnlyForKnownSpeciesAndGenderFollowsItsToggle() {
        Pokemon eevee = new Pokemon(PokemonSpecies.getByName("eevee"));
        eevee.setGender(Gender.MALE);
        eevee.setSizeCategory(PokemonSizeCategory.XS);
        CatchIndicatorClientConfig.setShowSizeSuffix(true);
        // Elements left out of an order are appended: here BALL, ALPHA and SHINY.
        assertEquals("Eevee XS\uA033♂\uA033B",
                compose(eevee, true, DisplayElement.NAME, DisplayElement.SIZE, DisplayElement.GENDER));
        // Same Pokemon and order but includeSize false: the "XS" part and its spacer vanish, while
        // the gender sign still shows.
        assertEquals("Eevee ♂\uA033B", compose(eevee, false, DisplayElement.NAME, DisplayElement.SIZE, DisplayElement.GENDER));
        // Turning the gender toggle off drops the sign and its spacer, leaving only the name's
        // space before "B".
        CatchIndicatorClientConfig.setShowGenderSuffix(false);
        assertEquals("Eevee B", compose(eevee, false, DisplayElement.NAME, DisplayElement.GENDER));
    }
}

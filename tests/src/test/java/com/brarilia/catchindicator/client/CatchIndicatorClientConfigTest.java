/*
 * Exercises CatchIndicatorClientConfig's static settings against a JUnit temporary directory.
 * load(dir) reads or creates catchindicator-client.json, setters change the values in memory, and
 * save writes them back. settings() flattens every getter into one string so a whole configuration
 * compares in a single assertion. Because the values are static, each test loads first, and a load
 * with no readable file resets them to defaults.
 */
package com.brarilia.catchindicator.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brarilia.catchindicator.client.CatchIndicatorClientConfig.DisplayElement;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The config file: defaults when absent or unreadable, and every setting round-tripped. */
class CatchIndicatorClientConfigTest {
    @TempDir
    Path dir;

    private static String settings() {
        // Order matters: the expected strings list values in exactly this getter order.
        return List.of(CatchIndicatorClientConfig.isEnabled(), CatchIndicatorClientConfig.revealUnknownNames(),
                CatchIndicatorClientConfig.discoveryPopups(), CatchIndicatorClientConfig.showShinySuffix(),
                CatchIndicatorClientConfig.showSizeSuffix(), CatchIndicatorClientConfig.showGenderSuffix(),
                CatchIndicatorClientConfig.usePartyCaughtBall(), CatchIndicatorClientConfig.getIconStyle(),
                CatchIndicatorClientConfig.getDisplayOrder()).toString();
    }

    @Test
    void missingOrBrokenFileGivesTheScreenDefaults() throws Exception {
        // The defaults in getter order: enabled, unknown names hidden, popups off, shiny suffix
        // on, size off, gender on, party caught ball on, icon style_1, then the default display
        // order.
        String defaults = "[true, false, false, true, false, true, true, style_1, " + CatchIndicatorClientConfig.DEFAULT_DISPLAY_ORDER + "]";
        CatchIndicatorClientConfig.load(dir);
        assertEquals(defaults, settings());
        // A missing file is written out by load.
        assertTrue(Files.exists(dir.resolve("catchindicator-client.json")));
        // A setting is changed first, so the second check proves that a broken file resets memory
        // to defaults instead of keeping the earlier value.
        CatchIndicatorClientConfig.setShowSizeSuffix(true);
        Files.writeString(dir.resolve("catchindicator-client.json"), "{ not json");
        CatchIndicatorClientConfig.load(dir);
        assertEquals(defaults, settings());
    }

    @Test
    void everySettingSurvivesSaveAndLoad() {
        CatchIndicatorClientConfig.load(dir);
        CatchIndicatorClientConfig.setEnabled(false);
        CatchIndicatorClientConfig.setRevealUnknownNames(true);
        CatchIndicatorClientConfig.setDiscoveryPopups(true);
        CatchIndicatorClientConfig.setShowShinySuffix(false);
        CatchIndicatorClientConfig.setShowSizeSuffix(true);
        CatchIndicatorClientConfig.setShowGenderSuffix(false);
        CatchIndicatorClientConfig.setUsePartyCaughtBall(false);
        // The icon style is set through a ball item looked up by its English name, so the round
        // trip also covers that lookup.
        CatchIndicatorClientConfig.setIconStyleByBallItem(CatchIndicatorClientConfig.getBallItemByEnglishName("Ultra Ball"));
        CatchIndicatorClientConfig.setDisplayOrder(List.of(DisplayElement.GENDER, DisplayElement.NAME, DisplayElement.BALL,
                DisplayElement.SIZE, DisplayElement.SHINY, DisplayElement.ALPHA));
        // Captured before save so the comparison is against what was set in memory, not against
        // what the file held.
        String saved = settings();
        CatchIndicatorClientConfig.save();
        CatchIndicatorClientConfig.load(dir);
        assertEquals(saved, settings());
        // Loading a directory with no file puts the static settings back to defaults, so later
        // tests do not start with this test's disabled values.
        CatchIndicatorClientConfig.load(dir.resolve("fresh"));
    }
}

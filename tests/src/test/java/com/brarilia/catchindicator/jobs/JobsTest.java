package com.brarilia.catchindicator.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** What the mod does, each run from the mod jar in a loader stand-in. */
class JobsTest {
    /**
     * Preset config that turns discovery popups on, used by every test that reads the hud.
     */
    private static final String POPUPS_ON = "{\"discoveryPopups\": true}";
    private static final String SENT = "[net] sent catchindicator:capture_discovery\n";
    private static final String HANDLED = "[net] handled catchindicator:capture_discovery\n";

    /**
     * Command echoes begin with "> ", so this is the output before the first command. It needs at
     * least one command in the script, since indexOf would give -1 and substring would throw.
     */
    private static String start(Game game) {
        return game.out.substring(0, game.out.indexOf("> "));
    }

    /**
     * Splitting on a quoted literal with limit -1 keeps trailing empty pieces, so the piece count
     * minus one is the number of matches: "aXbX" split on "X" gives ["a", "b", ""], which counts
     * 2.
     */
    private static long count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1L;
    }

    /**
     * The start log must show the mixin applied to PokemonEntity, the mod constructed, and its key
     * mapping and config screen registered. The config file must exist even though no preset was
     * written.
     */
    @Test
    void neoForgeStartRegistersPayloadSenderKeyScreenAndListeners() throws Exception {
        Game game = new Game().run("neoforge", "join Ash", "dex pikachu seen", "spawn pikachu", "tick 2", "nameplates",
                "key open_config");
        assertTrue(start(game).contains("PokemonEntity <- com.brarilia.catchindicator.neoforge.mixin.PokemonEntityNameMixin"));
        assertTrue(start(game).contains("[neoforge] constructed catchindicator"));
        assertTrue(start(game).contains("key mappings [key.catchindicator.open_config]; config screens [catchindicator]"));
        assertTrue(Files.exists(game.dir.resolve("config/catchindicator-client.json")));
        // The reply must be exactly these two lines, so any extra output after the dex change
        // fails the test.
        assertEquals(SENT + HANDLED, game.after("dex pikachu seen"));
        assertTrue(game.after("nameplates").contains("#1 name   \"Pikachu\""));
        assertTrue(game.after("key open_config").startsWith("config screen \"Catch Indicator\""));
    }

    @Test
    void fabricStartRunsMainThenClientEntryPoints() throws Exception {
        Game game = new Game().run("fabric", "join Ash", "dex pikachu seen", "spawn pikachu", "tick 2", "nameplates",
                "key open_config");
        String start = start(game);
        assertTrue(start.contains("PokemonEntity <- com.brarilia.catchindicator.fabric.mixin.PokemonEntityNameMixin"));
        // The main entry point's line must come earlier in the log than the client entry point's
        // line.
        assertTrue(start.indexOf("[fabric] main entry point of catchindicator ran")
                < start.indexOf("[fabric] client entry point of catchindicator ran"));
        assertTrue(start.contains("[fabric] key bindings [key.catchindicator.open_config]"));
        assertTrue(Files.exists(game.dir.resolve("config/catchindicator-client.json")));
        assertEquals(SENT + HANDLED, game.after("dex pikachu seen"));
        assertTrue(game.after("nameplates").contains("#1 name   \"Pikachu\""));
        assertTrue(game.after("key open_config").startsWith("config screen \"Catch Indicator\""));
    }

    /**
     * Only moves up the Pokedex send a discovery: the first seen and the caught each send one,
     * while a repeated seen and the drop to unknown send nothing.
     */
    @Test
    void onlyAPokedexMoveUpSendsADiscovery() throws Exception {
        Game game = new Game().run("fabric", "join Ash", "dex eevee seen", "dex eevee seen", "dex eevee caught",
                "dex eevee unknown", "dex eevee seen");
        assertEquals(1, count(game.after("dex eevee seen", 1), SENT));
        // The second run of the same command is found by its second echo, so it is checked apart
        // from the first.
        assertEquals(0, count(game.after("dex eevee seen", 2), SENT));
        assertEquals(1, count(game.after("dex eevee caught"), SENT));
        assertEquals(0, count(game.after("dex eevee unknown"), SENT));
    }

    @Test
    void thePayloadTravelsEncodedAndReachesTheClientHandler() throws Exception {
        // The alolan form name rides along with the species through the payload.
        Game game = new Game().run("neoforge", "join Ash", "dex vulpix alolan caught", "leave", "dex vulpix alolan seen");
        assertEquals(SENT + HANDLED, game.after("dex vulpix alolan caught"));
        // After leave, the later change prints no handled line.
        assertFalse(game.after("dex vulpix alolan seen").contains(HANDLED));
    }

    @Test
    void cacheKeepsItsBaselineAcrossActionsDimensionsAndRejoin() throws Exception {
        // fancytoasts off routes popups to the mod's own popup. The same Pikachu is spawned in two
        // dimensions and the player rejoins midway, so the cache is checked after each step.
        Game game = new Game().config(POPUPS_ON).run("fabric", "join Ash", "fancytoasts off", "dex eevee seen", "hud",
                "dexgroup pikachu=seen vulpix#alolan=seen", "spawn pikachu", "tick 2", "nameplates",
                "dimension minecraft:the_nether", "spawn pikachu", "tick 2", "nameplates",
                "rejoin", "hud", "dex snorlax seen", "hud");
        // The first dex change after joining sets the baseline, so no popup is drawn even though
        // popups are on.
        assertEquals("(nothing drawn)\n", game.after("hud", 1));
        assertTrue(game.after("nameplates", 1).contains("#1 name   \"Pikachu\""));
        // After the dimension change the nameplate still names Pikachu, so the seen status from
        // dexgroup outlived the change.
        assertTrue(game.after("nameplates", 2).contains("#1 name   \"Pikachu\""));
        // Rejoining alone draws nothing.
        assertEquals("(nothing drawn)\n", game.after("hud", 2));
        // The retained baseline makes the first discovery after rejoining a popup, not a new baseline.
        assertTrue(game.after("hud", 3).contains("\"Snorlax\""));
    }

    @Test
    void aFullSyncWithinTheThrottleIsReadOnALaterTick() throws Exception {
        // Eevee is caught while the mod is off; the full sync right after turning it on is throttled.
        Game game = new Game().run("neoforge", "join Ash", "dex eevee seen", "key open_config", "screen toggle 0.0",
                "screen save", "dex eevee caught", "key open_config", "screen toggle 0.0", "screen save", "sync",
                "spawn eevee", "tick 3", "nameplates");
        // Eevee's nameplate carries the icon part before its name, so the throttled sync had
        // reached the nameplate by tick 3.
        assertTrue(game.after("nameplates").contains("#1 name   [font catchindicator:icons #FFFFFF]\"\\uA010\" \" Eevee\""));
    }

    @ParameterizedTest
    @ValueSource(strings = {"neoforge", "fabric"})
    void nameplatesShowStatusAndMarksInTheConfiguredOrder(String loader) throws Exception {
        // The order names only NAME, BALL and GENDER. The other elements are appended after them,
        // which is why more parts follow the gender sign in #3.
        Game game = new Game().config("{\"showSizeSuffix\": true, \"displayOrder\": [\"NAME\", \"BALL\", \"GENDER\"]}")
                .run(loader, "join Ash", "dex bulbasaur seen", "dex pikachu caught",
                        "spawn squirtle shiny gender=female", "spawn bulbasaur size=XL", "spawn pikachu alpha gender=male",
                        "spawn eevee owned ball=great_ball", "tick 2", "nameplates",
                        "dimension minecraft:the_nether", "spawn bulbasaur", "spawn bulbasaur", "spawn bulbasaur",
                        "spawn bulbasaur", "spawn bulbasaur", "spawn bulbasaur", "tick 1", "nameplates");
        // Nameplates are numbered in spawn order: Squirtle is unseen and shows "???", Bulbasaur is
        // only seen, Pikachu is caught, and the owned Eevee carries its great ball.
        String plates = game.after("nameplates", 1);
        for (String line : new String[] {
                "#1 name   \"??? \" [#FF5555]\"\\u2640\" [font catchindicator:icons]\"\\uA033\" [font catchindicator:icons #FFFFFF]\"\\uA001\"",
                "#2 name   \"Bulbasaur \" [#F21800]\"XL\"",
                "#3 name   \"Pikachu \" [font catchindicator:icons #FFFFFF]\"\\uA010\" [font catchindicator:icons]\"\\uA033\" [#55C8FF]\"\\u2642\" [font catchindicator:icons]\"\\uA033\" [font catchindicator:icons #FFFFFF]\"\\uA032\" [font catchindicator:icons]\"\\uA033\" [#FFFFFF]\"M\"",
                "#4 name   \"Eevee \" [font catchindicator:icons #FFFFFF]\"\\uA011\" [font catchindicator:icons]\"\\uA033\" [#FFFFFF]\"M\""}) {
            // The trailing newline pins the whole line, so extra parts after the expected ones
            // fail the test.
            assertTrue(plates.contains(line + "\n"), line + " in\n" + plates);
            // Replacing "name" and two of its spaces with "titled" keeps the column width, so each
            // line must also appear as the titled variant with the same parts.
            assertTrue(plates.contains(line.replace("name  ", "titled") + "\n"), plates);
        }
        // Refreshes are throttled to four a tick: two of six new nameplates still wait.
        assertEquals(2, count(game.after("nameplates", 2), "name   \"???\""));
    }

    @Test
    void popupsGoToFancyToastsOrFallBackAfterTheFirstSync() throws Exception {
        // fancytoasts ignore hides the mod's toast id, fancytoasts off forces the fallback, and
        // rejoin ends the older session.
        Game game = new Game().config(POPUPS_ON).run("neoforge", "join Ash", "dex eevee seen", "hud",
                "dex squirtle seen", "tick 2", "hud",
                "fancytoasts ignore catchindicator:discovery", "dex charmander seen", "tick 2", "hud",
                "fancytoasts unignore catchindicator:discovery", "fancytoasts off", "dex snorlax seen", "hud",
                "fancytoasts on", "rejoin", "hud");
        // The first change after joining is the baseline, so there is no popup yet.
        assertEquals("(nothing drawn)\n", game.after("hud", 1));
        // FancyToasts' toast, with the mod's centred description and the Pokemon in place of its item icon.
        assertTrue(game.after("hud", 2).contains("text 216,18 "));
        // The toast's title text is followed by the Pokemon drawn at 176,16.
        assertTrue(game.after("hud", 2).contains("[#FFFFFF]\"Squirtle\"\npokemon 176,16 cobblemon:squirtle"));
        // While the discovery id is ignored, no popup for Charmander is drawn at all, not even the
        // fallback.
        assertFalse(game.after("hud", 3).contains("Charmander"));
        // With FancyToasts off, the mod draws its own popup, with the Pokemon at 21,20.
        assertTrue(game.after("hud", 4).contains("pokemon 21,20 cobblemon:snorlax"));
        // The older session's toast expires on rejoin.
        assertEquals("(nothing drawn)\n", game.after("hud", 5));
    }

    @Test
    void withoutFancyToastsEveryPopupIsTheModsOwn() throws Exception {
        Game game = new Game().config(POPUPS_ON).run("fabric --no-fancytoasts", "join Ash", "dex eevee seen",
                "dex squirtle seen", "hud");
        // Squirtle is the change after the Eevee baseline, and it is drawn in the mod's own popup
        // at 21,20.
        assertTrue(game.after("hud").contains("pokemon 21,20 cobblemon:squirtle"));
    }

    @Test
    void configScreenEditsSavesAndAppliesAtOnce() throws Exception {
        // Bulbasaur is caught and Eevee is owned in an ultra ball before the screen opens. The
        // script then toggles rows, types into a dropdown, reorders the display order with a drag,
        // backs out of a second edit with Cancel, and saves.
        Game game = new Game().run("neoforge", "join Ash", "dex bulbasaur caught", "spawn bulbasaur",
                "spawn eevee owned ball=ultra_ball", "tick 2", "nameplates",
                "key open_config", "screen toggle 1.1", "screen tab 2", "screen type 2.0 Grea", "screen",
                "screen type 2.0 Great Ball", "screen toggle 2.1", "screen tab 1", "screen press 1.3", "screen drag 01 03",
                "screen click Done",
                "screen press 1.3", "screen click ↓ 1", "screen click Cancel", "screen save", "config", "tick 2",
                "nameplates", "modlist catchindicator");
        // Before the edits, both icons come before the name.
        assertTrue(game.after("nameplates", 1).contains("#1 name   [font catchindicator:icons #FFFFFF]\"\\uA010\" \" Bulbasaur\""));
        assertTrue(game.after("nameplates", 1).contains("#2 name   [font catchindicator:icons #FFFFFF]\"\\uA012\" \" Eevee\""));
        // The rows' own renders: the dropdown's fallback icon while the typed name is invalid, the Display Order button.
        assertTrue(game.after("screen").contains("item 236,46 minecraft:barrier"));
        // After Done, the main screen draws its Edit Order button.
        assertTrue(game.after("screen click Done").contains("button 224,120 76x20 \"Edit Order\""));
        // Whitespace is stripped so the checks hold whatever layout the saved JSON uses.
        String file = game.after("config").replaceAll("\\s+", "");
        assertTrue(file.contains("\"showSizeSuffix\":true"), file);
        assertTrue(file.contains("\"usePartyCaughtBall\":false"), file);
        assertTrue(file.contains("\"iconStyle\":\"style_2\""), file);
        // The dragged order is saved; the later ↓ move was cancelled and does not appear.
        assertTrue(file.contains("\"displayOrder\":[\"NAME\",\"ALPHA\",\"BALL\",\"SHINY\",\"SIZE\",\"GENDER\"]"), file);
        assertTrue(game.after("nameplates", 2).contains("#1 name   \"Bulbasaur \" [font catchindicator:icons #FFFFFF]\"\\uA011\""));
        assertTrue(game.after("nameplates", 2).contains("#2 name   \"Eevee \" [font catchindicator:icons #FFFFFF]\"\\uA011\""));
        // Opening the mod from the mod list gives the same config screen.
        assertTrue(game.after("modlist catchindicator").startsWith("config screen \"Catch Indicator\""));
    }
}

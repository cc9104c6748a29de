/*
 * Holds the client's display settings in static fields, loads them from a JSON file in a given
 * folder and writes them back. load first resets every field to its default. It then overrides
 * each one only with a value of the right JSON type, so a partial or odd file still gives a full
 * set. Any read or parse failure resets everything again. save writes only to the path that load
 * recorded, so it must follow a load. A fixed table of twelve ball styles links style ids,
 * caught-ball ids, items, English names and icon glyphs, and every style lookup walks that table.
 */
package com.brarilia.catchindicator.client;

import com.brarilia.catchindicator.CatchIndicator;
import com.cobblemon.mod.common.CobblemonItems;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.class_1792;
import net.minecraft.class_2960;

/**
 * Client settings, kept in one JSON file in the config folder. All state is static and read on
 * the client thread.
 */
public final class CatchIndicatorClientConfig {
    private static final String FILE_NAME = "catchindicator-client.json";
    /**
     * resetToDefaults points displayOrder at this very list, so after a reset an unchanged order
     * is this same instance.
     */
    public static final List<DisplayElement> DEFAULT_DISPLAY_ORDER = List.of(
            DisplayElement.BALL, DisplayElement.NAME, DisplayElement.ALPHA,
            DisplayElement.SHINY, DisplayElement.SIZE, DisplayElement.GENDER);
    /**
     * Must name an entry of STYLES, because getCaughtIconGlyph calls glyph() on
     * findStyle(iconStyle) without a null check.
     */
    private static final String DEFAULT_STYLE = "style_1";
    private static final class_2960 ICON_FONT = class_2960.method_60655("catchindicator", "icons");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * One caught-ball glyph per Poké Ball, in the dropdown's order. The glyphs start at \uA010 so
     * they stay clear of the shiny (\uA001), alpha (\uA032) and compact space (\uA033) glyphs of
     * the same font.
     */
    private static final List<BallStyle> STYLES = List.of(
            new BallStyle("style_1", "cobblemon:poke_ball", CobblemonItems.POKE_BALL, "Poké Ball", '\uA010'),
            new BallStyle("style_2", "cobblemon:great_ball", CobblemonItems.GREAT_BALL, "Great Ball", '\uA011'),
            new BallStyle("style_3", "cobblemon:ultra_ball", CobblemonItems.ULTRA_BALL, "Ultra Ball", '\uA012'),
            new BallStyle("style_4", "cobblemon:master_ball", CobblemonItems.MASTER_BALL, "Master Ball", '\uA013'),
            new BallStyle("style_5", "cobblemon:premier_ball", CobblemonItems.PREMIER_BALL, "Premier Ball", '\uA014'),
            new BallStyle("style_6", "cobblemon:luxury_ball", CobblemonItems.LUXURY_BALL, "Luxury Ball", '\uA015'),
            new BallStyle("style_7", "cobblemon:heal_ball", CobblemonItems.HEAL_BALL, "Heal Ball", '\uA016'),
            new BallStyle("style_8", "cobblemon:net_ball", CobblemonItems.NET_BALL, "Net Ball", '\uA017'),
            new BallStyle("style_9", "cobblemon:dusk_ball", CobblemonItems.DUSK_BALL, "Dusk Ball", '\uA018'),
            new BallStyle("style_10", "cobblemon:quick_ball", CobblemonItems.QUICK_BALL, "Quick Ball", '\uA019'),
            new BallStyle("style_11", "cobblemon:timer_ball", CobblemonItems.TIMER_BALL, "Timer Ball", '\uA01A'),
            new BallStyle("style_12", "cobblemon:love_ball", CobblemonItems.LOVE_BALL, "Love Ball", '\uA01B'));
    /**
     * Built once from STYLES in the same order; Stream.toList gives an unmodifiable list, so every
     * caller shares this one instance.
     */
    private static final List<class_1792> SUPPORTED_BALL_ITEMS = STYLES.stream().map(BallStyle::item).toList();

    /**
     * Null until load runs, and again after load is given a null folder; save does nothing while
     * it is null.
     */
    private static Path configFile;
    private static boolean enabled;
    private static boolean revealUnknownNames;
    private static boolean discoveryPopups;
    private static boolean showShinySuffix;
    private static boolean showSizeSuffix;
    private static boolean showGenderSuffix;
    private static boolean usePartyCaughtBall;
    private static String iconStyle;
    /**
     * Always an unmodifiable list holding each element once. PokemonNameCache compares it by
     * reference, so it is only replaced when a different order is set.
     */
    private static List<DisplayElement> displayOrder;

    static {
        // Runs before any getter, so the fields hold defaults even if load is never called.
        resetToDefaults();
    }

    private CatchIndicatorClientConfig() {
    }

    public enum DisplayElement {
        BALL,
        NAME,
        ALPHA,
        SHINY,
        SIZE,
        GENDER
    }

    private record BallStyle(String style, String ballId, class_1792 item, String englishName, char glyph) {
    }

    /**
     * Reads the settings file from the folder. A missing file is written with the defaults; an
     * unreadable one gives the defaults, and a bad value gives that setting's default.
     */
    public static void load(Path configDir) {
        // Resets first, so keys absent from the file keep their defaults rather than values from
        // an earlier load.
        resetToDefaults();
        if (configDir == null) {
            configFile = null;
            return;
        }
        configFile = configDir.resolve(FILE_NAME);
        if (!Files.exists(configFile)) {
            save();
            return;
        }
        try {
            // A failure from Files.readString or the parser lands in the catch below, which also
            // resets fields already read from this file.
            JsonElement root = JsonParser.parseString(Files.readString(configFile, StandardCharsets.UTF_8));
            if (!root.isJsonObject()) {
                // Routes an array or primitive root to the catch path, so it gives the defaults
                // too.
                throw new IOException("not a JSON object");
            }
            JsonObject json = root.getAsJsonObject();
            enabled = readBoolean(json, "enabled", enabled);
            revealUnknownNames = readBoolean(json, "revealUnknownNames", revealUnknownNames);
            discoveryPopups = readBoolean(json, "discoveryPopups", discoveryPopups);
            showShinySuffix = readBoolean(json, "showShinySuffix", showShinySuffix);
            showSizeSuffix = readBoolean(json, "showSizeSuffix", showSizeSuffix);
            showGenderSuffix = readBoolean(json, "showGenderSuffix", showGenderSuffix);
            usePartyCaughtBall = readBoolean(json, "usePartyCaughtBall", usePartyCaughtBall);
            // A missing, non-string or unknown iconStyle keeps style_1. findStyle trims and
            // lowercases, so " Style_3 " is stored as "style_3".
            BallStyle style = findStyle(readString(json, "iconStyle"));
            if (style != null) {
                iconStyle = style.style();
            }
            // A missing or non-array displayOrder keeps the default. Unreadable entries are
            // skipped and setDisplayOrder fills the gaps, so ["name", "bogus", "ball"] becomes
            // NAME, BALL, ALPHA, SHINY, SIZE, GENDER.
            if (json.get("displayOrder") instanceof JsonArray array) {
                List<DisplayElement> order = new ArrayList<>();
                for (JsonElement element : array) {
                    DisplayElement parsed = parseElement(element);
                    if (parsed != null) {
                        order.add(parsed);
                    }
                }
                setDisplayOrder(order);
            }
        } catch (IOException | RuntimeException e) {
            CatchIndicator.LOGGER.warn("Could not read {}, using default settings: {}", configFile, e.toString());
            resetToDefaults();
        }
    }

    /** Writes every setting to the file named by the last load; does nothing before a load. */
    public static void save() {
        if (configFile == null) {
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("enabled", enabled);
        json.addProperty("revealUnknownNames", revealUnknownNames);
        json.addProperty("discoveryPopups", discoveryPopups);
        json.addProperty("showShinySuffix", showShinySuffix);
        json.addProperty("showSizeSuffix", showSizeSuffix);
        json.addProperty("showGenderSuffix", showGenderSuffix);
        json.addProperty("usePartyCaughtBall", usePartyCaughtBall);
        json.addProperty("iconStyle", iconStyle);
        JsonArray order = new JsonArray();
        // Elements are written by enum name, which parseElement reads back case-insensitively.
        displayOrder.forEach(element -> order.add(element.name()));
        json.add("displayOrder", order);
        try {
            // Creates the folder if needed. A failure here or in the write is only logged, and the
            // settings in memory stay as they are.
            Files.createDirectories(configFile.getParent());
            Files.writeString(configFile, GSON.toJson(json) + System.lineSeparator(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            CatchIndicator.LOGGER.warn("Could not save {}: {}", configFile, e.toString());
        }
    }

    private static void resetToDefaults() {
        enabled = true;
        revealUnknownNames = false;
        discoveryPopups = false;
        showShinySuffix = true;
        showSizeSuffix = false;
        showGenderSuffix = true;
        usePartyCaughtBall = true;
        iconStyle = DEFAULT_STYLE;
        displayOrder = DEFAULT_DISPLAY_ORDER;
    }

    private static boolean readBoolean(JsonObject json, String key, boolean fallback) {
        // Only a JSON boolean counts. A missing key, the string "true" or a number all give the
        // fallback.
        return json.get(key) instanceof JsonPrimitive value && value.isBoolean() ? value.getAsBoolean() : fallback;
    }

    private static String readString(JsonObject json, String key) {
        // Gives null for a missing key or a non-string value; numbers are not turned into strings.
        return json.get(key) instanceof JsonPrimitive value && value.isString() ? value.getAsString() : null;
    }

    private static DisplayElement parseElement(JsonElement element) {
        if (!(element instanceof JsonPrimitive value) || !value.isString()) {
            return null;
        }
        try {
            // Trims and uppercases, so " size " parses as SIZE. An unknown name makes valueOf
            // throw, and the entry becomes null and is skipped by the caller.
            return DisplayElement.valueOf(value.getAsString().trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static boolean isEnabled() { return enabled; }
    public static boolean revealUnknownNames() { return revealUnknownNames; }
    public static boolean discoveryPopups() { return discoveryPopups; }
    public static boolean showShinySuffix() { return showShinySuffix; }
    public static boolean showSizeSuffix() { return showSizeSuffix; }
    public static boolean showGenderSuffix() { return showGenderSuffix; }
    public static boolean usePartyCaughtBall() { return usePartyCaughtBall; }

    public static void setEnabled(boolean value) { enabled = value; }
    public static void setRevealUnknownNames(boolean value) { revealUnknownNames = value; }
    public static void setDiscoveryPopups(boolean value) { discoveryPopups = value; }
    public static void setShowShinySuffix(boolean value) { showShinySuffix = value; }
    public static void setShowSizeSuffix(boolean value) { showSizeSuffix = value; }
    public static void setShowGenderSuffix(boolean value) { showGenderSuffix = value; }
    public static void setUsePartyCaughtBall(boolean value) { usePartyCaughtBall = value; }

    public static List<DisplayElement> getDisplayOrder() {
        return displayOrder;
    }

    /**
     * Nulls and repeats are dropped and missing elements are added in their default position
     * order, so the order always holds every element once. An order equal to the current one
     * keeps the current list.
     */
    public static void setDisplayOrder(List<DisplayElement> order) {
        Set<DisplayElement> seen = EnumSet.noneOf(DisplayElement.class);
        List<DisplayElement> sanitized = new ArrayList<>();
        if (order != null) {
            for (DisplayElement element : order) {
                // EnumSet.add returns false for a repeat, so only the first occurrence of an
                // element keeps its place.
                if (element != null && seen.add(element)) {
                    sanitized.add(element);
                }
            }
        }
        for (DisplayElement element : DEFAULT_DISPLAY_ORDER) {
            if (seen.add(element)) {
                sanitized.add(element);
            }
        }
        if (!sanitized.equals(displayOrder)) {
            // List.copyOf stores an unmodifiable copy, so the list handed out by getDisplayOrder
            // cannot be changed through it.
            displayOrder = List.copyOf(sanitized);
        }
    }

    public static String getIconStyle() {
        return iconStyle;
    }

    public static class_2960 getIconFont() {
        return ICON_FONT;
    }

    public static char getCaughtIconGlyph() {
        return getCaughtIconGlyph(null);
    }

    /** The glyph for a style; a null or unknown style gives the configured style's glyph. */
    public static char getCaughtIconGlyph(String style) {
        BallStyle found = style == null ? null : findStyle(style);
        // The fallback lookup cannot miss, because resetToDefaults, load and
        // setIconStyleByBallItem only ever set iconStyle to a style id taken from STYLES.
        return (found != null ? found : findStyle(iconStyle)).glyph();
    }

    /** Maps a caught-ball id such as "cobblemon:great_ball" to its style, or null when none has one. */
    public static String getStyleForCaughtBall(String ballId) {
        if (ballId == null || ballId.isBlank()) {
            return null;
        }
        String id = ballId.trim().toLowerCase(Locale.ROOT);
        // A bare id gets the cobblemon namespace, so " Great_Ball " becomes "cobblemon:great_ball"
        // and maps to style_2.
        String namespaced = id.contains(":") ? id : "cobblemon:" + id;
        for (BallStyle style : STYLES) {
            if (style.ballId().equals(namespaced)) {
                return style.style();
            }
        }
        return null;
    }

    public static class_1792 getBallItem(String style) {
        // A null or unknown style gives null here, not the configured style's item.
        BallStyle found = findStyle(style);
        return found == null ? null : found.item();
    }

    public static List<class_1792> getSupportedBallItems() {
        return SUPPORTED_BALL_ITEMS;
    }

    /** Selects the style of the given ball item; an item with no style leaves the setting as is. */
    public static void setIconStyleByBallItem(class_1792 item) {
        for (BallStyle style : STYLES) {
            // Items are compared by identity against the instances held in STYLES.
            if (style.item() == item) {
                iconStyle = style.style();
                return;
            }
        }
    }

    /** Matches ignoring case, surrounding spaces and accents, so "poke ball" finds the Poké Ball. */
    public static class_1792 getBallItemByEnglishName(String name) {
        if (name == null) {
            return null;
        }
        String wanted = foldName(name);
        for (BallStyle style : STYLES) {
            // Both sides are folded, so the accented stored name matches plain input.
            if (foldName(style.englishName()).equals(wanted)) {
                return style.item();
            }
        }
        return null;
    }

    /** The ball's English name; an item that is no supported ball gives its id. */
    public static String getEnglishBallName(class_1792 item) {
        for (BallStyle style : STYLES) {
            if (style.item() == item) {
                return style.englishName();
            }
        }
        // A null item gives an empty string rather than a null.
        return item == null ? "" : item.toString();
    }

    private static BallStyle findStyle(String style) {
        if (style == null) {
            return null;
        }
        // Style ids are matched trimmed and lowercased, so " STYLE_1 " finds style_1.
        String wanted = style.trim().toLowerCase(Locale.ROOT);
        for (BallStyle candidate : STYLES) {
            if (candidate.style().equals(wanted)) {
                return candidate;
            }
        }
        return null;
    }

    private static String foldName(String name) {
        // NFD splits an accented letter into its base letter plus a combining mark, which \p{M}
        // then removes; "Poké Ball" folds to "poke ball".
        return Normalizer.normalize(name.trim(), Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "")
                .toLowerCase(Locale.ROOT);
    }
}

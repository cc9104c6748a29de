/*
 * Builds the client settings screen with Cloth Config and ties it to CatchIndicatorClientConfig.
 * create sets up the builder, then three helpers each fill one tab. Every entry reads its starting
 * value from the config getter and hands the edited value to the matching setter through its save
 * consumer. A saving runnable then stores the config and pushes the name-related changes into
 * PokemonNameCache. Nothing reaches the config until the user saves, and setDoesConfirmSave(true)
 * makes the screen ask before leaving with unsaved edits.
 */
package com.brarilia.catchindicator.client.gui;

import com.brarilia.catchindicator.client.CatchIndicatorClientConfig;
import com.brarilia.catchindicator.client.PokemonNameCache;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Builds the Cloth Config screen for the client settings.
 */
public final class CatchIndicatorConfigScreen {
    /**
     * Holds only static helpers, so instances are never created.
     */
    private CatchIndicatorConfigScreen() {
    }

    /**
     * Creates the Cloth Config screen with its general, nameplate and appearance categories.
     *
     * @param parent parent screen to return to
     * @return built Cloth Config screen
     */
    public static Screen create(Screen parent) {
        // Smooth scrolling is on for both the tab bar and the entry list, and tabs are hidden when
        // they are not needed. The background is drawn opaque rather than letting the world show
        // through.
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(Component.translatable("catchindicator.config.title"))
                .setDoesConfirmSave(true)
                .setShouldTabsSmoothScroll(true)
                .setShouldListSmoothScroll(true)
                .setAlwaysShowTabs(false)
                .setTransparentBackground(false);

        // One entry builder is shared by all three categories, so every entry is created through
        // the same ConfigEntryBuilder.
        ConfigEntryBuilder entries = builder.entryBuilder();
        // The calls run in this order, so tabs appear as general, nameplate and then appearance.
        addGeneralCategory(builder, entries);
        addNameplateCategory(builder, entries);
        addAppearanceCategory(builder, entries);
        // Cloth Config runs this after the entries' save consumers have written their values, so
        // the getters below already return the newly saved settings.
        builder.setSavingRunnable(() -> {
            CatchIndicatorClientConfig.save();
            // The reveal setting is passed to the cache explicitly, since the cache does not read
            // it from the config here.
            PokemonNameCache.applyRevealUnknownNamesSetting(CatchIndicatorClientConfig.revealUnknownNames());
            // Flags every cached name as stale, so a change to any suffix or style toggle is
            // rebuilt the next time a Pokemon name is shown. See the mixin's dirty check.
            PokemonNameCache.markAllDirty();
        });
        return builder.build();
    }

    /**
     * Tab for the master switch and the name-reveal and discovery-popup toggles. The defaults set
     * here only drive the reset button and do not change the stored config.
     */
    private static void addGeneralCategory(ConfigBuilder builder, ConfigEntryBuilder entries) {
        ConfigCategory category = builder.getOrCreateCategory(Component.translatable("catchindicator.config.category.general"));
        category.setDescription(new Component[]{Component.translatable("catchindicator.config.category.general.description")});
        // Master switch: the name mixin returns vanilla names unchanged while this is off.
        category.addEntry(entries.startBooleanToggle(
                        Component.translatable("catchindicator.config.enabled.entry"),
                        CatchIndicatorClientConfig.isEnabled())
                .setDefaultValue(true)
                .setTooltip(new Component[]{Component.translatable("catchindicator.config.enabled.tooltip")})
                .setSaveConsumer(CatchIndicatorClientConfig::setEnabled)
                .build());
        // Off by default. Its saved value is forwarded to PokemonNameCache by the saving runnable
        // as well as stored in the config.
        category.addEntry(entries.startBooleanToggle(
                        Component.translatable("catchindicator.config.reveal_unknown_names.entry"),
                        CatchIndicatorClientConfig.revealUnknownNames())
                .setDefaultValue(false)
                .setTooltip(new Component[]{Component.translatable("catchindicator.config.reveal_unknown_names.tooltip")})
                .setSaveConsumer(CatchIndicatorClientConfig::setRevealUnknownNames)
                .build());
        // Off by default, and it is saved only through setDiscoveryPopups.
        category.addEntry(entries.startBooleanToggle(
                        Component.translatable("catchindicator.config.discovery_popups.entry"),
                        CatchIndicatorClientConfig.discoveryPopups())
                .setDefaultValue(false)
                .setTooltip(new Component[]{Component.translatable("catchindicator.config.discovery_popups.tooltip")})
                .setSaveConsumer(CatchIndicatorClientConfig::setDiscoveryPopups)
                .build());
    }

    /**
     * Tab for the per-suffix nameplate toggles. The shiny and gender suffixes default to on, and
     * the special and size suffixes default to off.
     */
    private static void addNameplateCategory(ConfigBuilder builder, ConfigEntryBuilder entries) {
        ConfigCategory category = builder.getOrCreateCategory(Component.translatable("catchindicator.config.category.nameplate"));
        category.setDescription(new Component[]{Component.translatable("catchindicator.config.category.nameplate.description")});
        category.addEntry(entries.startBooleanToggle(
                        Component.translatable("catchindicator.config.show_shiny_suffix.entry"),
                        CatchIndicatorClientConfig.showShinySuffix())
                .setDefaultValue(true)
                .setTooltip(new Component[]{Component.translatable("catchindicator.config.show_shiny_suffix.tooltip")})
                .setSaveConsumer(CatchIndicatorClientConfig::setShowShinySuffix)
                .build());
        category.addEntry(entries.startBooleanToggle(
                        Component.translatable("catchindicator.config.show_special_suffix.entry"),
                        CatchIndicatorClientConfig.showSpecialSuffix())
                .setDefaultValue(false)
                .setTooltip(new Component[]{Component.translatable("catchindicator.config.show_special_suffix.tooltip")})
                .setSaveConsumer(CatchIndicatorClientConfig::setShowSpecialSuffix)
                .build());
        category.addEntry(entries.startBooleanToggle(
                        Component.translatable("catchindicator.config.show_size_suffix.entry"),
                        CatchIndicatorClientConfig.showSizeSuffix())
                .setDefaultValue(false)
                .setTooltip(new Component[]{Component.translatable("catchindicator.config.show_size_suffix.tooltip")})
                .setSaveConsumer(CatchIndicatorClientConfig::setShowSizeSuffix)
                .build());
        category.addEntry(entries.startBooleanToggle(
                        Component.translatable("catchindicator.config.show_gender_suffix.entry"),
                        CatchIndicatorClientConfig.showGenderSuffix())
                .setDefaultValue(true)
                .setTooltip(new Component[]{Component.translatable("catchindicator.config.show_gender_suffix.tooltip")})
                .setSaveConsumer(CatchIndicatorClientConfig::setShowGenderSuffix)
                .build());
    }

    /**
     * Tab with a single selector for the caught-icon style.
     */
    private static void addAppearanceCategory(ConfigBuilder builder, ConfigEntryBuilder entries) {
        ConfigCategory category = builder.getOrCreateCategory(Component.translatable("catchindicator.config.category.appearance"));
        category.setDescription(new Component[]{Component.translatable("catchindicator.config.category.appearance.description")});
        // Choices are fixed when the screen is built, in the order the config reports, so styles
        // added later appear only when the screen is reopened.
        String[] styles = CatchIndicatorClientConfig.getSupportedStyleOrder().toArray(String[]::new);
        // Cycles through the strings in styles, starting from the currently stored style.
        category.addEntry(entries.<String>startSelector(
                        Component.translatable("catchindicator.config.caught_icon_style.entry"),
                        styles,
                        CatchIndicatorClientConfig.getIconStyle())
                .setDefaultValue("style_1")
                .setNameProvider(style -> Component.translatable("catchindicator.config.style." + style))
                .setTooltip(new Component[]{Component.translatable("catchindicator.config.caught_icon_style.tooltip")})
                .setSaveConsumer(CatchIndicatorClientConfig::setIconStyle)
                .build());
    }
}

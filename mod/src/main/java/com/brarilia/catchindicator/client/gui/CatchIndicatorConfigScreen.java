/*
 * Builds the mod's settings screen with the Cloth Config builder. create() sets up the builder,
 * fills the General, Nameplate and Appearance categories with entries whose starting values are
 * read from CatchIndicatorClientConfig getters, and registers a saving runnable. Each entry's save
 * consumer writes its value back through a config setter, and Cloth Config runs those consumers
 * before the saving runnable, which then persists the config and updates PokemonNameCache. The
 * nested classes customise the caught-icon dropdown: a top cell that turns typed English names
 * into items and shows the chosen item's icon, and list cells that draw an item icon beside its
 * name.
 */
package com.brarilia.catchindicator.client.gui;

import com.brarilia.catchindicator.client.CatchIndicatorClientConfig;
import com.brarilia.catchindicator.client.PokemonNameCache;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;
import me.shedaniel.clothconfig2.gui.entries.DropdownBoxEntry;

public final class CatchIndicatorConfigScreen {
    /**
     * Private constructor stops instantiation, since the class only offers the static create
     * method.
     */
    private CatchIndicatorConfigScreen() {
    }

    /**
     * Returns a fresh screen on every call, with parent as the screen to return to. Entry values
     * are read from the config at build time, so a screen built earlier does not reflect later
     * config changes.
     */
    public static net.minecraft.class_437 create(net.minecraft.class_437 parent) {
        var builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(net.minecraft.class_2561.method_43471("catchindicator.config.title"))
                .setDoesConfirmSave(true)
                .setShouldTabsSmoothScroll(true)
                .setShouldListSmoothScroll(true)
                .setAlwaysShowTabs(false)
                .setTransparentBackground(true);

        // One entry builder is shared by all three category helpers.
        ConfigEntryBuilder entryBuilder = builder.entryBuilder();

        // Categories are created in this order, which is the order their tabs appear in.
        addGeneralCategory(builder, entryBuilder);
        addNameplateCategory(builder, entryBuilder);
        addAppearanceCategory(builder, entryBuilder);

        // The order matters: save() stores the values the save consumers have already set, the
        // reveal setting is then pushed from the freshly saved getter, and markAllDirty runs last
        // so the cache is invalidated only after every new setting is in place.
        builder.setSavingRunnable(() -> {
            CatchIndicatorClientConfig.save();
            PokemonNameCache.applyRevealUnknownNamesSetting(CatchIndicatorClientConfig.revealUnknownNames());
            PokemonNameCache.markAllDirty();
        });

        return builder.build();
    }

    /**
     * Adds the enabled (default true), reveal-unknown-names (default false) and discovery-popups
     * (default false) toggles.
     */
    private static void addGeneralCategory(ConfigBuilder builder, ConfigEntryBuilder entryBuilder) {
        ConfigCategory category = builder.getOrCreateCategory(net.minecraft.class_2561.method_43471("catchindicator.config.category.general"));

        category.setDescription(new net.minecraft.class_2561[]{net.minecraft.class_2561.method_43471("catchindicator.config.category.general.description")});
        // Each toggle pattern: the label key and current value start the entry, setDefaultValue is
        // what reset restores, and the setter reference receives the final value when the screen
        // saves.
        category.addEntry(entryBuilder.startBooleanToggle(
                        net.minecraft.class_2561.method_43471("catchindicator.config.enabled.entry"),
                        CatchIndicatorClientConfig.isEnabled()
                )
                .setDefaultValue(true)
                .setTooltip(net.minecraft.class_2561.method_43471("catchindicator.config.enabled.tooltip"))
                .setSaveConsumer(CatchIndicatorClientConfig::setEnabled)
                .build());

        // Besides its setter, this value is also pushed to PokemonNameCache by the saving
        // runnable.
        category.addEntry(entryBuilder.startBooleanToggle(
                        net.minecraft.class_2561.method_43471("catchindicator.config.reveal_unknown_names.entry"),
                        CatchIndicatorClientConfig.revealUnknownNames()
                )
                .setDefaultValue(false)
                .setTooltip(net.minecraft.class_2561.method_43471("catchindicator.config.reveal_unknown_names.tooltip"))
                .setSaveConsumer(CatchIndicatorClientConfig::setRevealUnknownNames)
                .build());

        category.addEntry(entryBuilder.startBooleanToggle(
                        net.minecraft.class_2561.method_43471("catchindicator.config.discovery_popups.entry"),
                        CatchIndicatorClientConfig.discoveryPopups()
                )
                .setDefaultValue(false)
                .setTooltip(net.minecraft.class_2561.method_43471("catchindicator.config.discovery_popups.tooltip"))
                .setSaveConsumer(CatchIndicatorClientConfig::setDiscoveryPopups)
                .build());
    }

    /**
     * Adds the shiny (default true), size (default false) and gender (default true) suffix
     * toggles, then the custom display-order entry.
     */
    private static void addNameplateCategory(ConfigBuilder builder, ConfigEntryBuilder entryBuilder) {
        ConfigCategory category = builder.getOrCreateCategory(net.minecraft.class_2561.method_43471("catchindicator.config.category.nameplate"));

        category.setDescription(new net.minecraft.class_2561[]{net.minecraft.class_2561.method_43471("catchindicator.config.category.nameplate.description")});
        category.addEntry(entryBuilder.startBooleanToggle(
                        net.minecraft.class_2561.method_43471("catchindicator.config.show_shiny_suffix.entry"),
                        CatchIndicatorClientConfig.showShinySuffix()
                )
                .setDefaultValue(true)
                .setTooltip(net.minecraft.class_2561.method_43471("catchindicator.config.show_shiny_suffix.tooltip"))
                .setSaveConsumer(CatchIndicatorClientConfig::setShowShinySuffix)
                .build());

        category.addEntry(entryBuilder.startBooleanToggle(
                        net.minecraft.class_2561.method_43471("catchindicator.config.show_size_suffix.entry"),
                        CatchIndicatorClientConfig.showSizeSuffix()
                )
                .setDefaultValue(false)
                .setTooltip(net.minecraft.class_2561.method_43471("catchindicator.config.show_size_suffix.tooltip"))
                .setSaveConsumer(CatchIndicatorClientConfig::setShowSizeSuffix)
                .build());

        category.addEntry(entryBuilder.startBooleanToggle(
                        net.minecraft.class_2561.method_43471("catchindicator.config.show_gender_suffix.entry"),
                        CatchIndicatorClientConfig.showGenderSuffix()
                )
                .setDefaultValue(true)
                .setTooltip(net.minecraft.class_2561.method_43471("catchindicator.config.show_gender_suffix.tooltip"))
                .setSaveConsumer(CatchIndicatorClientConfig::setShowGenderSuffix)
                .build());

        // The display-order entry gets the current order and the setter to call with the reordered
        // list.
        category.addEntry(new DisplayOrderEntry(
                CatchIndicatorClientConfig.getDisplayOrder(),
                CatchIndicatorClientConfig::setDisplayOrder
        ));
    }

    /**
     * Adds the caught-icon dropdown and the party-caught-ball toggle (default true).
     */
    private static void addAppearanceCategory(ConfigBuilder builder, ConfigEntryBuilder entryBuilder) {
        ConfigCategory category = builder.getOrCreateCategory(net.minecraft.class_2561.method_43471("catchindicator.config.category.appearance"));

        category.setDescription(new net.minecraft.class_2561[]{net.minecraft.class_2561.method_43471("catchindicator.config.category.appearance.description")});
        // The dropdown works in ball items, not style names, so the stored style is mapped to its
        // item here and mapped back by setIconStyleByBallItem on save.
        net.minecraft.class_1792 selectedItem = CatchIndicatorClientConfig.getBallItem(CatchIndicatorClientConfig.getIconStyle());
        // Selections come from the supported ball items, and reset restores the item for
        // "style_1".
        category.addEntry(entryBuilder.startDropdownMenu(
                        net.minecraft.class_2561.method_43471("catchindicator.config.caught_icon_style.entry"),
                        new BallSelectionTopCellElement(selectedItem),
                        new BallItemSelectionCellCreator()
                )
                .setSelections(CatchIndicatorClientConfig.getSupportedBallItems())
                .setDefaultValue(CatchIndicatorClientConfig.getBallItem("style_1"))
                .setSuggestionMode(true)
                .setTooltip(net.minecraft.class_2561.method_43471("catchindicator.config.caught_icon_style.tooltip"))
                .setSaveConsumer(CatchIndicatorClientConfig::setIconStyleByBallItem)
                .build());

        category.addEntry(entryBuilder.startBooleanToggle(
                        net.minecraft.class_2561.method_43471("catchindicator.config.use_party_caught_ball.entry"),
                        CatchIndicatorClientConfig.usePartyCaughtBall()
                )
                .setDefaultValue(true)
                .setTooltip(net.minecraft.class_2561.method_43471("catchindicator.config.use_party_caught_ball.tooltip"))
                .setSaveConsumer(CatchIndicatorClientConfig::setUsePartyCaughtBall)
                .build());
    }

    /**
     * Top cell of the ball dropdown. Typed text becomes a value only through
     * getBallItemByEnglishName, and a value is shown as its English ball name, so text and item
     * stay linked through those two config methods.
     */
    private static final class BallSelectionTopCellElement extends DropdownBoxEntry.DefaultSelectionTopCellElement<net.minecraft.class_1792> {

        private BallSelectionTopCellElement(net.minecraft.class_1792 selectedItem) {
            super(
                    selectedItem,
                    CatchIndicatorClientConfig::getBallItemByEnglishName,
                    item -> net.minecraft.class_2561.method_43470(CatchIndicatorClientConfig.getEnglishBallName(item))
            );
        }

        @Override
        public void render(net.minecraft.class_332 graphics, int mouseX, int mouseY, int x, int y, int width, int height, float delta) {
            // The text field starts 4px in and is 24px narrower than the cell, leaving a strip on
            // the right for the icon; with width 150 the field spans x+4 to x+130 and the icon
            // sits at x+132.
            this.textFieldWidget.method_46421(x + 4);
            this.textFieldWidget.method_46419(y + 6);
            this.textFieldWidget.method_25358(width - 24);
            // Editability follows the parent entry, so a locked entry also locks typing.
            this.textFieldWidget.method_1888(this.getParent().isEditable());
            this.textFieldWidget.method_1868(this.getPreferredTextColor());
            this.textFieldWidget.method_25394(graphics, mouseX, mouseY, delta);

            // When the typed text has a config error, field_8077 is drawn in place of getValue(),
            // so the icon never shows an item the text does not match.
            net.minecraft.class_1792 iconItem = this.hasConfigError() ? net.minecraft.class_1802.field_8077 : this.getValue();
            graphics.method_51427(new net.minecraft.class_1799(iconItem), x + width - 18, y + 2);
        }
    }

    /**
     * Cells are fixed at 146 by 20 pixels and the drop box is capped at 140 pixels, the height of
     * seven cells.
     */
    private static final class BallItemSelectionCellCreator extends DropdownBoxEntry.SelectionCellCreator<net.minecraft.class_1792> {

        @Override
        public DropdownBoxEntry.SelectionCellElement<net.minecraft.class_1792> create(net.minecraft.class_1792 value) {
            return new BallItemSelectionCell(value);
        }

        @Override
        public int getCellHeight() {
            return 20;
        }

        @Override
        public int getDropBoxMaxHeight() {
            return 140;
        }

        @Override
        public int getCellWidth() {
            return 146;
        }
    }

    /**
     * List cell for one ball item: its icon at the left and its English name beside it.
     */
    private static final class BallItemSelectionCell extends DropdownBoxEntry.DefaultSelectionCellElement<net.minecraft.class_1792> {

        private BallItemSelectionCell(net.minecraft.class_1792 item) {
            super(item, selectedItem -> net.minecraft.class_2561.method_43470(CatchIndicatorClientConfig.getEnglishBallName(selectedItem)));
        }

        @Override
        public void render(net.minecraft.class_332 graphics, int mouseX, int mouseY, int x, int y, int width, int height, float delta) {
            // This replaces the superclass render, so it records the rendering flag and the bounds
            // in the inherited fields itself, keeping them in step with where the cell was last
            // drawn.
            this.rendering = true;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;

            // The hover test includes all four edges.
            boolean hovered = mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
            if (hovered) {
                // The hover background is inset one pixel on each side.
                graphics.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF191919);
            }

            graphics.method_51427(new net.minecraft.class_1799(this.r), x + 2, y + 2);
            // The name starts at x+24, clear of the 16px icon at x+2, and is centred vertically:
            // with height 20, (20 - 9) / 2 = 5 gives y+5. It is brighter when hovered.
            graphics.method_51439(net.minecraft.class_310.method_1551().field_1772, this.toTextFunction.apply(this.r), x + 24, y + (height - 9) / 2, hovered ? 0xFFFFFF : 0x888888, false);
        }
    }
}

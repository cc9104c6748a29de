/*
 * Screen for reordering the nameplate DisplayElements, working on a private copy of the starting
 * order. Rows move either through per-row up/down buttons or by dragging from the number and
 * handle column; both paths go through move, which clears the cached preview so the next render
 * rebuilds it. method_25426 recreates the buttons and computes the layout from the screen size,
 * and each render repositions every element's buttons onto that element's current row. Done passes
 * an immutable copy of the order to onApply and returns to the parent; Cancel returns without
 * calling onApply.
 */
package com.brarilia.catchindicator.client.gui;

import com.brarilia.catchindicator.client.CatchIndicatorClientConfig;
import com.brarilia.catchindicator.client.CatchIndicatorClientConfig.DisplayElement;
import com.brarilia.catchindicator.client.PokemonNameplateSuffixHelper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

final class DisplayOrderEditorScreen extends net.minecraft.class_437 {
    /**
     * The hint is wrapped to rowWidth in render and cached in hintLines.
     */
    private static final net.minecraft.class_2561 HINT = net.minecraft.class_2561.method_43471("catchindicator.config.display_order.tooltip");
    private static final net.minecraft.class_2561 PREVIEW_LABEL =
            net.minecraft.class_2561.method_43471("catchindicator.config.display_order.preview");
    /**
     * Drawn at rowX+28, inside the drag zone that runs from rowX+4 to rowX+44.
     */
    private static final net.minecraft.class_2561 DRAG_HANDLE = net.minecraft.class_2561.method_43470("≡");

    private final net.minecraft.class_437 parent;
    private final Consumer<List<DisplayElement>> onApply;
    /**
     * The working order, edited in place by move. The button and name maps are keyed by element
     * rather than row, so each element's buttons and name travel with it when rows move.
     */
    private final List<DisplayElement> order;
    private final Map<DisplayElement, net.minecraft.class_4185> moveUpButtons =
            new EnumMap<>(DisplayElement.class);
    private final Map<DisplayElement, net.minecraft.class_4185> moveDownButtons =
            new EnumMap<>(DisplayElement.class);
    private final Map<DisplayElement, net.minecraft.class_2561> elementNames =
            new EnumMap<>(DisplayElement.class);

    /**
     * One label per position, built once; labels stay with the row index, not with the element.
     */
    private final List<net.minecraft.class_2561> rowNumbers = new ArrayList<>();
    /**
     * A null preview forces a rebuild; previewGlyph records the glyph the cached preview was built
     * with.
     */
    private net.minecraft.class_2561 preview;
    private char previewGlyph;
    /**
     * The language and resource manager instances the hint was last wrapped under, compared by
     * identity to detect a change.
     */
    private net.minecraft.class_2477 hintLanguage;
    private net.minecraft.class_3300 hintResourceManager;
    private List<net.minecraft.class_5481> hintLines = List.of();
    private int rowX;
    private int rowWidth;
    private int rowTop;
    private int rowHeight;
    private int controlButtonSize;
    /**
     * Row index of the element being dragged, or -1 when no drag is active.
     */
    private int draggedIndex = -1;

    DisplayOrderEditorScreen(
            net.minecraft.class_437 parent,
            List<DisplayElement> initialOrder,
            Consumer<List<DisplayElement>> onApply
    ) {
        super(net.minecraft.class_2561.method_43471("catchindicator.config.display_order.entry"));
        this.parent = parent;
        this.onApply = onApply;
        // Copied so edits do not reach the caller's list until Done hands over the result.
        this.order = new ArrayList<>(initialOrder);
        for (int i = 0; i < this.order.size(); i++) {
            // Two-digit labels: i = 0 gives "01", i = 11 gives "12".
            this.rowNumbers.add(net.minecraft.class_2561.method_43470("%02d".formatted(i + 1)));
            DisplayElement element = this.order.get(i);
            this.elementNames.put(element, elementName(element));
        }
    }

    @Override
    protected void method_25426() {
        this.moveUpButtons.clear();
        this.moveDownButtons.clear();
        // Clearing the cached hint state forces a re-wrap, since rowWidth may have changed with
        // the screen size.
        this.hintLanguage = null;
        this.hintResourceManager = null;

        // Rows are at most 440 wide with at least 16px on each side: a width of 854 gives 440 at
        // rowX 207, and a width of 300 gives 268 at rowX 16.
        this.rowWidth = Math.min(440, this.field_22789 - 32);
        this.rowX = (this.field_22789 - this.rowWidth) / 2;
        this.rowTop = 116;
        // The space below y=160 is shared between the rows and clamped to 12..28 per row: a height
        // of 480 with six elements gives 320/6 = 53, clamped to 28; a height of 240 gives 80/6 =
        // 13.
        this.rowHeight = Math.max(12, Math.min(28, (this.field_22790 - 160) / this.order.size()));
        this.controlButtonSize = Math.min(20, this.rowHeight);

        // Buttons are created at 0,0 because render positions them every frame. Each one captures
        // its element, not an index, so after a reorder moveElement still finds the right row.
        for (DisplayElement element : this.order) {
            net.minecraft.class_4185 moveUp = net.minecraft.class_4185.method_46430(
                    net.minecraft.class_2561.method_43470("↑"),
                    button -> moveElement(element, -1)
            ).method_46434(0, 0, this.controlButtonSize, this.controlButtonSize).method_46431();
            net.minecraft.class_4185 moveDown = net.minecraft.class_4185.method_46430(
                    net.minecraft.class_2561.method_43470("↓"),
                    button -> moveElement(element, 1)
            ).method_46434(0, 0, this.controlButtonSize, this.controlButtonSize).method_46431();
            this.moveUpButtons.put(element, method_37063(moveUp));
            this.moveDownButtons.put(element, method_37063(moveDown));
        }

        int buttonY = this.field_22790 - 27;
        method_37063(net.minecraft.class_4185.method_46430(
                        net.minecraft.class_2561.method_43471("gui.done"),
                        button -> {
                            // An immutable snapshot goes to onApply before returning to the
                            // parent.
                            this.onApply.accept(List.copyOf(this.order));
                            net.minecraft.class_310.method_1551().method_1507(this.parent);
                        }
                )
                .method_46434(this.field_22789 / 2 - 104, buttonY, 100, 20)
                .method_46431());
        method_37063(net.minecraft.class_4185.method_46430(
                        net.minecraft.class_2561.method_43471("gui.cancel"),
                        button -> net.minecraft.class_310.method_1551().method_1507(this.parent)
                )
                .method_46434(this.field_22789 / 2 + 4, buttonY, 100, 20)
                .method_46431());
    }

    @Override
    public void method_25394(net.minecraft.class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // The preview is rebuilt when move cleared it or when the caught-icon glyph no longer
        // matches the one it was built with.
        char glyph = CatchIndicatorClientConfig.getCaughtIconGlyph();
        if (this.preview == null || this.previewGlyph != glyph) {
            this.preview = PokemonNameplateSuffixHelper.composeDisplayOrderPreview(this.order);
            this.previewGlyph = glyph;
        }

        int previewTextWidth = this.field_22793.method_27525(this.preview);
        // 32px of padding around the preview text, capped at rowWidth and centred.
        int previewWidth = Math.min(this.rowWidth, previewTextWidth + 32);
        int previewX = (this.field_22789 - previewWidth) / 2;
        net.minecraft.class_2477 language = net.minecraft.class_2477.method_10517();
        net.minecraft.class_3300 resources = net.minecraft.class_310.method_1551().method_1478();
        if (hintNeedsRefresh(this.hintLanguage, this.hintResourceManager, language, resources)) {
            this.hintLines = this.field_22793.method_1728(HINT, this.rowWidth);
            this.hintLanguage = language;
            this.hintResourceManager = resources;
        }
        // The hint grows upward from the rows but never starts below 91: two lines give 116 - 20 -
        // 4 = 92, clamped to 91; three lines give 82.
        int hintY = Math.min(91, this.rowTop - this.hintLines.size() * 10 - 4);

        // The buttons are positioned and enabled before super draws them, so clicks and the first
        // draw use the current row layout.
        for (int i = 0; i < this.order.size(); i++) {
            int y = this.rowTop + i * this.rowHeight;
            DisplayElement element = this.order.get(i);
            net.minecraft.class_4185 moveUp = this.moveUpButtons.get(element);
            net.minecraft.class_4185 moveDown = this.moveDownButtons.get(element);
            int controlsY = y + (this.rowHeight - this.controlButtonSize) / 2;
            moveUp.method_25358(this.controlButtonSize);
            moveUp.method_53533(this.controlButtonSize);
            // Down sits 4px from the row's right edge and up one button width plus 4px further
            // left; with rowX 207, width 440 and size 20, up is at x=607 and down at x=623.
            moveUp.method_46421(this.rowX + this.rowWidth - this.controlButtonSize * 2 - 8);
            moveUp.method_46419(controlsY);
            // The first row cannot move up and the last cannot move down.
            moveUp.field_22763 = i > 0;
            moveDown.method_25358(this.controlButtonSize);
            moveDown.method_53533(this.controlButtonSize);
            moveDown.method_46421(this.rowX + this.rowWidth - this.controlButtonSize - 4);
            moveDown.method_46419(controlsY);
            moveDown.field_22763 = i < this.order.size() - 1;
        }

        super.method_25394(graphics, mouseX, mouseY, partialTick);

        // Everything from here to the pop at the end is drawn at a raised depth of 100 above what
        // super drew.
        graphics.method_51448().method_22903();
        graphics.method_51448().method_22904(0.0, 0.0, 100.0);
        graphics.method_25294(previewX, 55, previewX + previewWidth, 80, 0xB0000000);
        graphics.method_25294(previewX, 55, previewX + previewWidth, 56, 0x70404040);

        for (int i = 0; i < this.order.size(); i++) {
            int y = this.rowTop + i * this.rowHeight;
            // The bottom edge is exclusive, so two adjacent rows never both count as hovered.
            boolean hovered = mouseX >= this.rowX && mouseX <= this.rowX + this.rowWidth
                    && mouseY >= y && mouseY < y + this.rowHeight;
            int rowBottom = y + this.rowHeight - 2;
            // Dragged beats hovered, which beats the default shade.
            int background = this.draggedIndex == i ? 0xFF454545 : hovered ? 0xFF383838 : 0xFF2D2D2D;
            graphics.method_25294(this.rowX, y, this.rowX + this.rowWidth, rowBottom, background);
            graphics.method_25294(this.rowX, y, this.rowX + this.rowWidth, y + 1, 0xFF666666);
            graphics.method_25294(this.rowX, rowBottom - 1, this.rowX + this.rowWidth, rowBottom, 0xFF171717);
            graphics.method_25294(
                    this.rowX + 1,
                    y + 2,
                    this.rowX + 3,
                    rowBottom - 2,
                    this.draggedIndex == i ? 0xFF8BB8E8 : hovered ? 0xFF777777 : 0xFF4A4A4A
            );

            DisplayElement element = this.order.get(i);
            // The raised row backgrounds would cover the buttons super drew, so each row's buttons
            // are drawn again on top of its background.
            this.moveUpButtons.get(element).method_25394(graphics, mouseX, mouseY, partialTick);
            this.moveDownButtons.get(element).method_25394(graphics, mouseX, mouseY, partialTick);
        }

        graphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 18, 0xFFFFFF);
        graphics.method_27534(this.field_22793, PREVIEW_LABEL, this.field_22789 / 2, 42, 0xC0C0C0);
        // The preview text is centred by its measured width inside the band from 55 to 80.
        graphics.method_51439(this.field_22793, this.preview, this.field_22789 / 2 - previewTextWidth / 2, 63, 0xFFFFFF, false);

        for (int i = 0; i < this.hintLines.size(); i++) {
            graphics.method_35719(
                    this.field_22793,
                    this.hintLines.get(i),
                    this.field_22789 / 2,
                    hintY + i * 10,
                    0xA0A0A0
            );
        }

        for (int i = 0; i < this.order.size(); i++) {
            int y = this.rowTop + i * this.rowHeight;
            // Centres the 9px text in the row, then moves it up one pixel.
            int textY = y + (this.rowHeight - 9) / 2 - 1;
            graphics.method_27534(this.field_22793, this.rowNumbers.get(i), this.rowX + 15, textY, 0xFFAAAAAA);
            graphics.method_51439(this.field_22793, DRAG_HANDLE, this.rowX + 28, textY, 0xFFBBBBBB, false);
            graphics.method_51439(
                    this.field_22793,
                    this.elementNames.get(this.order.get(i)),
                    this.rowX + 50,
                    textY,
                    0xFFFFFF,
                    false
            );
        }
        graphics.method_51448().method_22909();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Widgets get the click first, so pressing a move button never starts a drag.
        if (super.method_25402(mouseX, mouseY, button)) {
            return true;
        }
        // Only the left button can start a drag.
        if (button != 0) {
            return false;
        }
        // Dragging starts only from the row number and handle column.
        int index = rowIndexAt(mouseY);
        if (index >= 0 && mouseX >= this.rowX + 4 && mouseX < this.rowX + 44) {
            this.draggedIndex = index;
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // Each drag event moves the dragged element to the row under the cursor, and move updates
        // draggedIndex, so the element follows the pointer. Drags outside the rows change nothing
        // but are still consumed.
        if (this.draggedIndex >= 0 && button == 0) {
            int targetIndex = rowIndexAt(mouseY);
            if (targetIndex >= 0 && targetIndex != this.draggedIndex) {
                move(this.draggedIndex, targetIndex);
            }
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Any button release ends the drag.
        this.draggedIndex = -1;
        return super.method_25406(mouseX, mouseY, button);
    }

    /**
     * Returns -1 above or below the rows; with rowTop 116 and rowHeight 28, mouseY 150 gives (150
     * - 116) / 28 = 1.
     */
    private int rowIndexAt(double mouseY) {
        if (mouseY < this.rowTop || mouseY >= this.rowTop + this.rowHeight * this.order.size()) {
            return -1;
        }
        return (int) ((mouseY - this.rowTop) / this.rowHeight);
    }

    /**
     * Out-of-range or equal indices are ignored, which is what makes up on the first row (to = -1)
     * a no-op. Removing and then inserting at to places the element at index to of the final list:
     * [A, B, C] with move(0, 2) becomes [B, C, A].
     */
    private void move(int from, int to) {
        if (from < 0 || from >= this.order.size() || to < 0 || to >= this.order.size() || from == to) {
            return;
        }
        DisplayElement element = this.order.remove(from);
        this.order.add(to, element);
        this.preview = null;
        // Only an active drag tracks the moved element; button moves leave draggedIndex at -1.
        if (this.draggedIndex >= 0) {
            this.draggedIndex = to;
        }
    }

    private void moveElement(DisplayElement element, int direction) {
        int index = this.order.indexOf(element);
        move(index, index + direction);
    }

    /**
     * Compares by reference only. After method_25426 sets the cached values to null, they differ
     * from any non-null current instance, so the hint is wrapped again.
     */
    static boolean hintNeedsRefresh(
            net.minecraft.class_2477 cachedLanguage,
            net.minecraft.class_3300 cachedResources,
            net.minecraft.class_2477 currentLanguage,
            net.minecraft.class_3300 currentResources
    ) {
        return cachedLanguage != currentLanguage || cachedResources != currentResources;
    }

    /**
     * Reuses the config screen's entry labels where a setting exists. The switch has no default,
     * so every DisplayElement constant needs its own case for this to compile.
     */
    private static net.minecraft.class_2561 elementName(DisplayElement element) {
        return switch (element) {
            case BALL -> net.minecraft.class_2561.method_43471("catchindicator.config.caught_icon_style.entry");
            case NAME -> net.minecraft.class_2561.method_43471("catchindicator.config.display_order.name.entry");
            case ALPHA -> net.minecraft.class_2561.method_43471("catchindicator.marker.alpha");
            case SHINY -> net.minecraft.class_2561.method_43471("catchindicator.config.show_shiny_suffix.entry");
            case SIZE -> net.minecraft.class_2561.method_43471("catchindicator.config.show_size_suffix.entry");
            case GENDER -> net.minecraft.class_2561.method_43471("catchindicator.config.show_gender_suffix.entry");
        };
    }
}

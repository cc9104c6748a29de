/*
 * Adds a config-screen list entry that holds an ordered list of display elements, which the user
 * edits in a separate editor screen opened by a button. The constructor keeps an immutable
 * snapshot of the starting list. Clicking the button passes the current list and setValue to
 * DisplayOrderEditorScreen, and the editor sends the chosen order back through setValue. isEdited
 * compares the current list with the snapshot. Each frame, render places the label and button
 * using widths from DisplayOrderEntryLayout.
 */
package com.brarilia.catchindicator.client.gui;

import com.brarilia.catchindicator.client.CatchIndicatorClientConfig;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_6379;

final class DisplayOrderEntry extends AbstractConfigListEntry<List<CatchIndicatorClientConfig.DisplayElement>> {

    /**
     * Baseline for isEdited; it is set once in the constructor and never replaced.
     */
    private final List<CatchIndicatorClientConfig.DisplayElement> originalValue;
    private final class_4185 editButton;
    /**
     * Starts as the snapshot and changes only through setValue, which always stores a new
     * immutable copy.
     */
    private List<CatchIndicatorClientConfig.DisplayElement> value;

    DisplayOrderEntry(List<CatchIndicatorClientConfig.DisplayElement> initialValue, Consumer<List<CatchIndicatorClientConfig.DisplayElement>> saveConsumer) {
        super(class_2561.method_43471("catchindicator.config.display_order.entry"), false);
        // List.copyOf gives an unmodifiable copy and throws on a null list or null elements.
        this.originalValue = List.copyOf(initialValue);
        this.value = this.originalValue;
        this.saveCallback = saveConsumer;
        this.setRequiresRestart(false);
        // The click handler reads this.value when clicked, so the editor always opens with the
        // latest order. The button is created at 0,0 with the maximum width, and render resets its
        // position and width every frame.
        this.editButton = class_4185.method_46430(class_2561.method_43471("catchindicator.config.display_order.button"), button ->
                        class_310.method_1551().method_1507(new DisplayOrderEditorScreen(this.getConfigScreen(), this.value, this::setValue)))
                .method_46434(0, 0, DisplayOrderEntryLayout.BUTTON_MAX_WIDTH, 20)
                .method_46431();
    }

    @Override
    public List<CatchIndicatorClientConfig.DisplayElement> getValue() {
        return this.value;
    }

    @Override
    public Optional<List<CatchIndicatorClientConfig.DisplayElement>> getDefaultValue() {
        return Optional.of(CatchIndicatorClientConfig.DEFAULT_DISPLAY_ORDER);
    }

    @Override
    public boolean isEdited() {
        // Reordering back to the original order compares equal, so it counts as unedited unless
        // the superclass reports a change.
        return super.isEdited() || !this.originalValue.equals(this.value);
    }

    @Override
    public int getItemHeight() {
        return 28;
    }

    @Override
    public List<? extends class_6379> narratables() {
        return List.of(this.editButton);
    }

    @Override
    public List<? extends class_364> method_25396() {
        return List.of(this.editButton);
    }

    @Override
    public void render(class_332 graphics, int index, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float delta) {
        class_327 font = class_310.method_1551().field_1772;
        DisplayOrderEntryLayout.Result layout = DisplayOrderEntryLayout.calculate(
                entryWidth,
                font.method_27525(this.getFieldName()),
                font.method_27525(this.editButton.method_25369())
        );
        // Centres a 9-pixel text line vertically, for example entryHeight 28 gives y + 9.
        int textY = y + (entryHeight - 9) / 2;

        // The entry's screen position changes as the list scrolls, so the button is repositioned
        // on every render. For example, a 28-high entry with a 20-high button puts the button at y
        // + 4.
        this.editButton.method_25358(layout.buttonWidth());
        this.editButton.method_46421(x + layout.buttonX());
        this.editButton.method_46419(y + (entryHeight - this.editButton.method_25364()) / 2);
        // Enables the button only while the entry is editable, checked again each frame.
        this.editButton.field_22763 = this.isEditable();
        this.editButton.method_25394(graphics, mouseX, mouseY, delta);

        // Skips the label entirely when the layout leaves it no width.
        if (layout.labelWidth() > 0) {
            // Clip the label so it cannot overlap the button
            graphics.method_44379(x + DisplayOrderEntryLayout.LABEL_LEFT_INSET, y,
                    x + DisplayOrderEntryLayout.LABEL_LEFT_INSET + layout.labelWidth(), y + entryHeight);
            graphics.method_51439(font, this.getFieldName(), x + DisplayOrderEntryLayout.LABEL_LEFT_INSET, textY,
                    this.getPreferredTextColor(), false);
            // Ends the clip region straight after the label, so nothing drawn later is clipped.
            graphics.method_44380();
        }
    }

    private void setValue(List<CatchIndicatorClientConfig.DisplayElement> order) {
        // Stores its own copy, so later changes to the editor's list do not alter this entry.
        this.value = List.copyOf(order);
    }
}

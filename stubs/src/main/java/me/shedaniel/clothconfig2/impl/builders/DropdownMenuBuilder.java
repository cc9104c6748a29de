// Stand-in for Cloth Config's DropdownMenuBuilder; Cloth Config is not available here.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import me.shedaniel.clothconfig2.gui.entries.DropdownBoxEntry;
import net.minecraft.class_2561;

public class DropdownMenuBuilder<T> {
    private final class_2561 fieldName;
    private final DropdownBoxEntry.SelectionTopCellElement<T> topCell;
    private final DropdownBoxEntry.SelectionCellCreator<T> cellCreator;
    private final List<T> selections = new ArrayList<>();
    private T defaultValue;
    private class_2561[] tooltip = new class_2561[0];
    private Consumer<T> saveConsumer;

    public DropdownMenuBuilder(class_2561 fieldName, DropdownBoxEntry.SelectionTopCellElement<T> topCell, DropdownBoxEntry.SelectionCellCreator<T> cellCreator) {
        this.fieldName = fieldName;
        this.topCell = topCell;
        this.cellCreator = cellCreator;
    }

    public DropdownMenuBuilder<T> setSelections(Iterable<T> selections) { selections.forEach(this.selections::add); return this; }

    public DropdownMenuBuilder<T> setDefaultValue(T defaultValue) { this.defaultValue = defaultValue; return this; }

    // The stand-in's top cell always takes typed text (suggestion mode), so this changes nothing.
    public DropdownMenuBuilder<T> setSuggestionMode(boolean suggestionMode) { return this; }

    public DropdownMenuBuilder<T> setTooltip(class_2561... tooltip) { this.tooltip = tooltip.clone(); return this; }

    public DropdownMenuBuilder<T> setSaveConsumer(Consumer<T> saveConsumer) { this.saveConsumer = saveConsumer; return this; }

    public DropdownBoxEntry<T> build() { return new DropdownBoxEntry<>(fieldName, topCell, cellCreator, selections, defaultValue, saveConsumer, tooltip); }
}

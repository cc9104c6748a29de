// Stand-in for Cloth Config's ConfigEntryBuilder; Cloth Config is not available here.
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.gui.entries.DropdownBoxEntry;
import me.shedaniel.clothconfig2.impl.builders.BooleanToggleBuilder;
import me.shedaniel.clothconfig2.impl.builders.DropdownMenuBuilder;
import net.minecraft.class_2561;

/**
 * Only toggles and drop-downs can be started here, while Cloth Config also offers text, number and
 * other fields.
 */
public class ConfigEntryBuilder {
    ConfigEntryBuilder() { }

    public BooleanToggleBuilder startBooleanToggle(class_2561 fieldName, boolean value) {
        return new BooleanToggleBuilder(fieldName, value);
    }

    public <T> DropdownMenuBuilder<T> startDropdownMenu(class_2561 fieldName, DropdownBoxEntry.SelectionTopCellElement<T> topCell,
            DropdownBoxEntry.SelectionCellCreator<T> cellCreator) {
        return new DropdownMenuBuilder<>(fieldName, topCell, cellCreator);
    }
}

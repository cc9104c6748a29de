// Stand-in for Cloth Config's BooleanListEntry (a Yes/No toggle row); Cloth Config is not available here.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.*;

public class BooleanListEntry extends AbstractConfigListEntry<Boolean> {
    private final Boolean defaultValue;
    private final class_4185 toggleButton;
    private final class_4185 resetButton;
    private boolean value;

    public BooleanListEntry(class_2561 fieldName, boolean value, Boolean defaultValue, Consumer<Boolean> saveConsumer, class_2561[] tooltip) {
        super(fieldName, false);
        this.value = value;
        this.defaultValue = defaultValue;
        this.saveCallback = saveConsumer;
        this.tooltip = tooltip;
        // The button's label is drawn by render, since it follows the value.
        this.toggleButton = class_4185.method_46430(class_2561.method_43473(), b -> setValue(!this.value)).method_46434(0, 0, 100, 20).method_46431();
        // A literal "Reset" label in this stub, where Cloth Config uses its translated reset text.
        this.resetButton = class_4185.method_46430(class_2561.method_43470("Reset"), b -> setValue(this.defaultValue)).method_46434(0, 0, 40, 20).method_46431();
    }

    private void setValue(boolean value) {
        this.value = value;
        resetButton.field_22763 = isEditable() && defaultValue != null && defaultValue != value;
    }

    @Override
    public void setScreen(me.shedaniel.clothconfig2.gui.ClothConfigScreen screen) {
        super.setScreen(screen);
        setValue(value);
    }

    @Override
    public Boolean getValue() { return value; }

    @Override
    public Optional<Boolean> getDefaultValue() { return Optional.ofNullable(defaultValue); }

    @Override
    public List<? extends class_364> method_25396() { return List.of(toggleButton, resetButton); }

    @Override
    public void render(class_332 graphics, int index, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float delta) {
        class_327 font = class_310.method_1551().field_1772;
        graphics.method_51439(font, getFieldName(), x + 8, y + (entryHeight - 9) / 2, getPreferredTextColor(), false);
        toggleButton.method_46421(x + entryWidth - 146);
        toggleButton.method_46419(y);
        toggleButton.field_22763 = isEditable();
        toggleButton.method_25394(graphics, mouseX, mouseY, delta);
        // Fixed English "Yes" and "No" here, unlike Cloth Config, which takes the label from the
        // entry's yes/no text supplier, translated by default.
        graphics.method_27534(font, class_2561.method_43470(value ? "Yes" : "No"), x + entryWidth - 96, y + 6, value ? 0x55FF55 : 0xFF5555);
        resetButton.method_46421(x + entryWidth - 44);
        resetButton.method_46419(y);
        resetButton.method_25394(graphics, mouseX, mouseY, delta);
    }
}

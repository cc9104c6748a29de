// Stand-in for Cloth Config's BooleanToggleBuilder; Cloth Config is not available here.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;
import me.shedaniel.clothconfig2.gui.entries.BooleanListEntry;
import net.minecraft.class_2561;

public class BooleanToggleBuilder {
    private final class_2561 fieldName;
    private final boolean value;
    private Boolean defaultValue;
    private class_2561[] tooltip = new class_2561[0];
    private Consumer<Boolean> saveConsumer;

    public BooleanToggleBuilder(class_2561 fieldName, boolean value) {
        this.fieldName = fieldName;
        this.value = value;
    }

    /**
     * Cloth Config's builder also accepts the default as a Supplier<Boolean>; this stub takes only
     * a fixed boolean.
     */
    public BooleanToggleBuilder setDefaultValue(boolean defaultValue) { this.defaultValue = defaultValue; return this; }

    public BooleanToggleBuilder setTooltip(class_2561... tooltip) { this.tooltip = tooltip.clone(); return this; }

    public BooleanToggleBuilder setSaveConsumer(Consumer<Boolean> saveConsumer) { this.saveConsumer = saveConsumer; return this; }

    public BooleanListEntry build() { return new BooleanListEntry(fieldName, value, defaultValue, saveConsumer, tooltip); }
}

// Stand-in for Cloth Config's AbstractConfigListEntry (one row of a config screen); Cloth Config is not available here.
package me.shedaniel.clothconfig2.api;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.*;

public abstract class AbstractConfigListEntry<T> implements class_364 {
    private final class_2561 fieldName;
    private boolean requiresRestart;
    private ClothConfigScreen screen;
    private Object baseline;
    protected Consumer<T> saveCallback;
    protected class_2561[] tooltip = new class_2561[0];

    public AbstractConfigListEntry(class_2561 fieldName, boolean requiresRestart) {
        this.fieldName = fieldName;
        this.requiresRestart = requiresRestart;
    }

    public abstract T getValue();

    public abstract Optional<T> getDefaultValue();

    public List<? extends class_6379> narratables() {
        return method_25396().stream().filter(c -> c instanceof class_6379).map(c -> (class_6379) c).toList();
    }

    public abstract List<? extends class_364> method_25396();

    public abstract void render(class_332 graphics, int index, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float delta);

    public class_2561 getFieldName() { return fieldName; }

    public boolean isRequiresRestart() { return requiresRestart; }

    public void setRequiresRestart(boolean requiresRestart) { this.requiresRestart = requiresRestart; }

    // The screen snapshots the value when the entry is placed on it; isEdited compares against that.
    public void setScreen(ClothConfigScreen screen) {
        this.screen = screen;
        this.baseline = getValue();
    }

    public ClothConfigScreen getConfigScreen() { return screen; }

    public boolean isEdited() { return screen != null && !Objects.equals(baseline, getValue()); }

    public boolean isEditable() { return screen != null; }

    /**
     * Always empty in this stub, unlike Cloth Config, where an entry reports whatever its error
     * supplier returns, so the red error colour chosen in getPreferredTextColor never appears
     * here.
     */
    public Optional<class_2561> getConfigError() { return Optional.empty(); }

    public class_2561[] getTooltip() { return tooltip.clone(); }

    public int getPreferredTextColor() {
        return getConfigError().isPresent() ? 0xFF5555 : isEditable() ? 0xFFFFFF : 0xA0A0A0;
    }

    public int getItemHeight() { return 24; }

    public void save() { if (saveCallback != null) saveCallback.accept(getValue()); }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 child : method_25396()) if (child.method_25402(mouseX, mouseY, button)) return true;
        return false;
    }
}

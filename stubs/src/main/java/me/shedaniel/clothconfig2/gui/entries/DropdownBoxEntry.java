// Stand-in for Cloth Config's DropdownBoxEntry (a text field with a drop-down list of choices); Cloth Config is not available here.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.*;

public class DropdownBoxEntry<T> extends AbstractConfigListEntry<T> {
    private final SelectionTopCellElement<T> top;
    private final SelectionCellCreator<T> creator;
    private final List<SelectionCellElement<T>> cells = new ArrayList<>();
    private final T defaultValue;
    private final class_4185 resetButton;
    private boolean expanded;
    private int topX, topY;

    public DropdownBoxEntry(class_2561 fieldName, SelectionTopCellElement<T> top, SelectionCellCreator<T> creator, List<T> selections,
            T defaultValue, Consumer<T> saveConsumer, class_2561[] tooltip) {
        super(fieldName, false);
        this.top = top;
        this.creator = creator;
        this.defaultValue = defaultValue;
        this.saveCallback = saveConsumer;
        this.tooltip = tooltip;
        top.entry = this;
        for (T selection : selections) {
            SelectionCellElement<T> cell = creator.create(selection);
            cell.entry = this;
            cells.add(cell);
        }
        resetButton = class_4185.method_46430(class_2561.method_43470("Reset"), b -> select(defaultValue)).method_46434(0, 0, 40, 20).method_46431();
    }

    @Override
    public void setScreen(ClothConfigScreen screen) { super.setScreen(screen); syncReset(); }

    @Override
    public T getValue() { return top.getValue(); }

    @Override
    public Optional<T> getDefaultValue() { return Optional.ofNullable(defaultValue); }

    @Override
    public Optional<class_2561> getConfigError() { return top.getError(); }

    // A value as its cell's text reads.
    public String describe(T value) {
        return value == null ? "null" : creator.create(value).text();
    }

    // Driver hook: replaces the top cell's text, as typing does, and opens the list.
    public void standinType(String text) {
        top.setSearchTerm(text);
        expanded = true;
        syncReset();
    }

    void select(T value) {
        top.setValue(value);
        expanded = false;
        syncReset();
    }

    private void syncReset() {
        resetButton.field_22763 = isEditable() && defaultValue != null && !Objects.equals(getValue(), defaultValue);
    }

    @Override
    public List<? extends class_364> method_25396() {
        List<class_364> children = new ArrayList<>(List.of(resetButton));
        if (expanded) children.addAll(cells);
        return children;
    }

    @Override
    public void render(class_332 graphics, int index, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float delta) {
        graphics.method_51439(class_310.method_1551().field_1772, getFieldName(), x + 8, y + (entryHeight - 9) / 2, getPreferredTextColor(), false);
        topX = x + entryWidth - 150;
        topY = y;
        top.render(graphics, mouseX, mouseY, topX, topY, 100, 20, delta);
        resetButton.method_46421(x + entryWidth - 44);
        resetButton.method_46419(y);
        resetButton.method_25394(graphics, mouseX, mouseY, delta);
    }

    // Draws the open list under the top cell; the screen calls it after all rows, so it lies on top.
    public void renderCells(class_332 graphics, int mouseX, int mouseY, float delta) {
        for (SelectionCellElement<T> c : cells) if (c instanceof DefaultSelectionCellElement<T> d) d.rendering = false;
        int h = creator.getCellHeight(), y = topY + 20, maxY = y + creator.getDropBoxMaxHeight();
        // Every cell is drawn in its given order and is cut off only at the box's height (seven
        // 14-pixel cells by default). Unlike Cloth Config, this list is never narrowed to the
        // choices that match the typed text.
        for (SelectionCellElement<T> c : expanded ? cells : List.<SelectionCellElement<T>>of()) {
            if (y + h > maxY) break;
            c.render(graphics, mouseX, mouseY, topX, y, creator.getCellWidth(), h, delta);
            y += h;
        }
    }

    public abstract static class SelectionTopCellElement<R> {
        private DropdownBoxEntry<R> entry;

        public abstract R getValue();

        public abstract void setValue(R value);

        public abstract void setSearchTerm(String text);

        public abstract Optional<class_2561> getError();

        public abstract void render(class_332 graphics, int mouseX, int mouseY, int x, int y, int width, int height, float delta);

        public DropdownBoxEntry<R> getParent() { return entry; }

        public boolean hasConfigError() { return getError().isPresent(); }

        public int getPreferredTextColor() { return hasConfigError() ? 0xFF5555 : 0xFFFFFF; }
    }

    public static class DefaultSelectionTopCellElement<R> extends SelectionTopCellElement<R> {
        protected class_342 textFieldWidget = new class_342(class_310.method_1551().field_1772, 0, 0, 148, 18, class_2561.method_43473());
        protected Function<String, R> toObjectFunction;
        protected Function<R, class_2561> toTextFunction;
        protected R value;

        public DefaultSelectionTopCellElement(R value, Function<String, R> toObjectFunction, Function<R, class_2561> toTextFunction) {
            this.toObjectFunction = toObjectFunction;
            this.toTextFunction = toTextFunction;
            setValue(Objects.requireNonNull(value));
        }

        // The typed text's value when it names one, else the last valid value.
        @Override
        public R getValue() {
            R parsed = toObjectFunction.apply(textFieldWidget.method_1882());
            return parsed != null ? (value = parsed) : value;
        }

        @Override
        public void setValue(R value) {
            this.value = value;
            textFieldWidget.method_1852(toTextFunction.apply(value).method_10851());
        }

        @Override
        public void setSearchTerm(String text) { textFieldWidget.method_1852(text); }

        @Override
        public Optional<class_2561> getError() {
            String text = textFieldWidget.method_1882();
            return toObjectFunction.apply(text) != null ? Optional.empty() : Optional.of(class_2561.method_43470("Invalid value: " + text));
        }

        @Override
        public void render(class_332 graphics, int mouseX, int mouseY, int x, int y, int width, int height, float delta) {
            textFieldWidget.method_46421(x + 4);
            textFieldWidget.method_46419(y + 6);
            textFieldWidget.method_25358(width - 8);
            textFieldWidget.method_1888(getParent().isEditable());
            textFieldWidget.method_1868(getPreferredTextColor());
            textFieldWidget.method_25394(graphics, mouseX, mouseY, delta);
        }
    }

    public abstract static class SelectionCellCreator<R> {
        public abstract SelectionCellElement<R> create(R selection);

        public int getCellHeight() { return 14; }

        public int getDropBoxMaxHeight() { return getCellHeight() * 7; }

        public int getCellWidth() { return 132; }
    }

    public abstract static class SelectionCellElement<R> implements class_364 {
        private DropdownBoxEntry<R> entry;

        public abstract class_2561 getSelectionText();

        public abstract void render(class_332 graphics, int mouseX, int mouseY, int x, int y, int width, int height, float delta);

        String text() { return getSelectionText().method_10851(); }
    }

    public static class DefaultSelectionCellElement<R> extends SelectionCellElement<R> {
        protected R r;
        protected Function<R, class_2561> toTextFunction;
        protected boolean rendering;
        protected int x, y, width, height;

        public DefaultSelectionCellElement(R r, Function<R, class_2561> toTextFunction) {
            this.r = r;
            this.toTextFunction = toTextFunction;
        }

        @Override
        public class_2561 getSelectionText() { return toTextFunction.apply(r); }

        @Override
        public void render(class_332 graphics, int mouseX, int mouseY, int x, int y, int width, int height, float delta) {
            rendering = true;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            boolean hovered = mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
            if (hovered) graphics.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF191919);
            graphics.method_51439(class_310.method_1551().field_1772, getSelectionText(), x + 6, y + (height - 9) / 2, hovered ? 0xFFFFFF : 0x888888, false);
        }

        // Hit test on the bounds the last render recorded (edges inside), choosing this cell's value.
        @Override
        public boolean method_25402(double mouseX, double mouseY, int button) {
            if (!rendering || mouseX < x || mouseX > x + width || mouseY < y || mouseY > y + height) return false;
            super.entry.select(r);
            return true;
        }
    }
}

// Stand-in for Cloth Config's ClothConfigScreen (the screen ConfigBuilder.build() makes); Cloth Config is not available here.
package me.shedaniel.clothconfig2.gui;

import java.util.List;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.gui.entries.BooleanListEntry;
import me.shedaniel.clothconfig2.gui.entries.DropdownBoxEntry;
import net.minecraft.*;

/* Driver API (cat/entry/child indices as standinDescribe prints them; each returns a line to show):
   standinDescribe(), standinTab(cat), standinToggle(cat, entry), standinType(cat, entry, text),
   standinPress(cat, entry, child), standinSave(), standinCancel(). */
public class ClothConfigScreen extends class_437 {
    private final class_437 parent;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;
    private final boolean transparentBackground;
    private int tab;
    private class_4185 saveButton;

    public ClothConfigScreen(class_437 parent, class_2561 title, List<ConfigCategory> categories, Runnable savingRunnable, boolean transparentBackground) {
        super(title);
        this.parent = parent;
        this.categories = categories;
        this.savingRunnable = savingRunnable;
        this.transparentBackground = transparentBackground;
        for (ConfigCategory c : categories) for (AbstractConfigListEntry<?> e : c.getEntries()) e.setScreen(this);
    }

    @Override
    protected void method_25426() {
        // Both button labels are fixed English text in this stub, whereas Cloth Config uses
        // translated labels.
        method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), b -> standinCancel()).method_46434(field_22789 / 2 - 154, field_22790 - 26, 150, 20).method_46431());
        saveButton = method_37063(class_4185.method_46430(class_2561.method_43470("Save"), b -> standinSave()).method_46434(field_22789 / 2 + 4, field_22790 - 26, 150, 20).method_46431());
    }

    // Title, the open category's name, its rows (each entry's own render), then an open drop-down list on top.
    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        // This stub draws a flat dark fill where Cloth Config draws its background texture.
        if (!transparentBackground) graphics.method_25294(0, 0, field_22789, field_22790, 0xFF101010);
        if (saveButton != null) saveButton.field_22763 = firstError() == null;
        super.method_25394(graphics, mouseX, mouseY, delta);
        graphics.method_27534(field_22793, field_22785, field_22789 / 2, 8, 0xFFFFFF);
        graphics.method_27534(field_22793, categories.get(tab).getCategoryKey(), field_22789 / 2, 26, 0xFFFF55);
        int x = 16, y = 44, width = field_22789 - 32;
        List<AbstractConfigListEntry<?>> entries = categories.get(tab).getEntries();
        for (int i = 0; i < entries.size(); i++) {
            AbstractConfigListEntry<?> e = entries.get(i);
            int h = e.getItemHeight();
            e.render(graphics, i, y, x, width, h, mouseX, mouseY, mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + h, delta);
            y += h;
        }
        for (AbstractConfigListEntry<?> e : entries) if (e instanceof DropdownBoxEntry<?> d) d.renderCells(graphics, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (AbstractConfigListEntry<?> e : categories.get(tab).getEntries()) if (e.method_25402(mouseX, mouseY, button)) return true;
        return super.method_25402(mouseX, mouseY, button);
    }

    private AbstractConfigListEntry<?> firstError() {
        for (ConfigCategory c : categories) for (AbstractConfigListEntry<?> e : c.getEntries()) if (e.getConfigError().isPresent()) return e;
        return null;
    }

    private AbstractConfigListEntry<?> entry(int cat, int index) { return categories.get(cat).getEntries().get(index); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String show(AbstractConfigListEntry<?> e, Object v) {
        if (e instanceof DropdownBoxEntry d) return '"' + d.describe(v) + '"';
        return v instanceof class_2561 t ? '"' + t.method_10851() + '"' : String.valueOf(v);
    }

    private static String quote(class_2561 t) { return " \"" + t.method_10851() + '"'; }

    // Driver: each category and entry: value, default, edited, error, tooltip, and its children (buttons, text fields, open cells).
    public String standinDescribe() {
        StringBuilder out = new StringBuilder("config screen" + quote(field_22785) + " tab " + tab + "\n");
        for (int c = 0; c < categories.size(); c++) {
            out.append("category ").append(c).append(quote(categories.get(c).getCategoryKey()));
            for (class_2561 d : categories.get(c).getDescription()) out.append(" -").append(quote(d));
            List<AbstractConfigListEntry<?>> entries = categories.get(c).getEntries();
            for (int i = 0; i < entries.size(); i++) {
                AbstractConfigListEntry<?> e = entries.get(i);
                out.append("\n  ").append(c).append('.').append(i).append(e instanceof BooleanListEntry ? " toggle" : e instanceof DropdownBoxEntry ? " dropdown" : " entry")
                        .append(quote(e.getFieldName())).append(" = ").append(show(e, e.getValue()));
                e.getDefaultValue().ifPresent(d -> out.append(" (default ").append(show(e, d)).append(')'));
                if (e.isEdited()) out.append(" edited");
                if (e.isRequiresRestart()) out.append(" requires-restart");
                e.getConfigError().ifPresent(err -> out.append(" ERROR").append(quote(err)));
                for (class_2561 l : e.getTooltip()) out.append(" tip").append(quote(l));
                List<? extends class_364> children = e.method_25396();
                for (int k = 0; k < children.size(); k++) {
                    out.append("\n    [").append(k).append("] ");
                    if (children.get(k) instanceof class_4185 b) out.append("button").append(quote(b.method_25369())).append(b.field_22763 ? "" : " inactive");
                    else if (children.get(k) instanceof class_342 f) out.append("text \"").append(f.method_1882()).append('"');
                    else if (children.get(k) instanceof DropdownBoxEntry.SelectionCellElement<?> s) out.append("cell").append(quote(s.getSelectionText()));
                    else out.append(children.get(k).getClass().getSimpleName());
                }
            }
            out.append('\n');
        }
        return out.toString();
    }

    public String standinTab(int cat) {
        if (cat < 0 || cat >= categories.size()) return "no category " + cat;
        tab = cat;
        return "tab" + quote(categories.get(cat).getCategoryKey());
    }

    public String standinToggle(int cat, int index) {
        if (!(entry(cat, index) instanceof BooleanListEntry b)) return "not a toggle";
        String pressed = standinPress(cat, index, 0);
        return pressed.startsWith("pressed") ? "now " + b.getValue() : pressed;
    }

    public String standinType(int cat, int index, String text) {
        if (!(entry(cat, index) instanceof DropdownBoxEntry<?> d)) return "not a dropdown";
        d.standinType(text);
        return "typed \"" + text + "\" -> " + d.getConfigError().map(err -> "ERROR" + quote(err)).orElse("value " + show(d, d.getValue()));
    }

    // Clicks the entry's child button (as method_25396 lists it), if it is active.
    public String standinPress(int cat, int index, int child) {
        List<? extends class_364> children = entry(cat, index).method_25396();
        if (child < 0 || child >= children.size() || !(children.get(child) instanceof class_4185 b)) return "no button " + child;
        if (!b.field_22763) return "button inactive";
        b.method_25306();
        return "pressed" + quote(b.method_25369());
    }

    // Every entry's save consumer gets its value, then the saving runnable runs, then back to the parent; refused while an entry has an error.
    public String standinSave() {
        AbstractConfigListEntry<?> bad = firstError();
        if (bad != null) return "not saved:" + quote(bad.getFieldName()) + " has an error";
        for (ConfigCategory c : categories) for (AbstractConfigListEntry<?> e : c.getEntries()) e.save();
        savingRunnable.run();
        class_310.method_1551().method_1507(parent);
        return "saved";
    }

    public String standinCancel() {
        class_310.method_1551().method_1507(parent);
        return "cancelled";
    }
}

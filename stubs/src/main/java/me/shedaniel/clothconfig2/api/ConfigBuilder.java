// Stand-in for Cloth Config's ConfigBuilder; Cloth Config is not available here.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.class_2561;
import net.minecraft.class_437;

public final class ConfigBuilder {
    private final List<ConfigCategory> categories = new ArrayList<>();
    private class_437 parent;
    private class_2561 title = class_2561.method_43471("text.cloth-config.config");
    private Runnable savingRunnable = () -> { };
    private boolean transparentBackground;

    private ConfigBuilder() { }

    public static ConfigBuilder create() { return new ConfigBuilder(); }

    public ConfigBuilder setParentScreen(class_437 parent) { this.parent = parent; return this; }

    public ConfigBuilder setTitle(class_2561 title) { this.title = title; return this; }

    // The stand-in screen has no confirm prompt, no scrolling and no tab bar, so these four change nothing.
    public ConfigBuilder setDoesConfirmSave(boolean confirmSave) { return this; }

    public ConfigBuilder setShouldTabsSmoothScroll(boolean smooth) { return this; }

    public ConfigBuilder setShouldListSmoothScroll(boolean smooth) { return this; }

    public ConfigBuilder setAlwaysShowTabs(boolean alwaysShowTabs) { return this; }

    public ConfigBuilder setTransparentBackground(boolean transparent) { this.transparentBackground = transparent; return this; }

    public ConfigBuilder setSavingRunnable(Runnable savingRunnable) { this.savingRunnable = savingRunnable; return this; }

    public ConfigEntryBuilder entryBuilder() { return new ConfigEntryBuilder(); }

    public ConfigCategory getOrCreateCategory(class_2561 name) {
        for (ConfigCategory c : categories) if (c.getCategoryKey().equals(name)) return c;
        ConfigCategory c = new ConfigCategory(name);
        categories.add(c);
        return c;
    }

    /**
     * This stub builds a screen even with no categories, while Cloth Config throws in that case.
     * Here the failure only shows later, when categories.get(tab) is called on render or by a
     * driver call.
     */
    public class_437 build() {
        return new ClothConfigScreen(parent, title, List.copyOf(categories), savingRunnable, transparentBackground);
    }
}

// Stand-in for Cloth Config's ConfigCategory (a tab of entries); Cloth Config is not available here.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2561;

public class ConfigCategory {
    private final class_2561 name;
    private final List<AbstractConfigListEntry<?>> entries = new ArrayList<>();
    private class_2561[] description = new class_2561[0];

    ConfigCategory(class_2561 name) { this.name = name; }

    public ConfigCategory addEntry(AbstractConfigListEntry<?> entry) {
        entries.add(entry);
        return this;
    }

    public ConfigCategory setDescription(class_2561[] description) {
        this.description = description.clone();
        return this;
    }

    public class_2561 getCategoryKey() { return name; }

    public class_2561[] getDescription() { return description.clone(); }

    public List<AbstractConfigListEntry<?>> getEntries() { return entries; }
}

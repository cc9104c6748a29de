// Stand-in for FancyToasts' config manager and its filter and per-type settings; FancyToasts is not available here.
package net.bivrik.fancytoasts.client.config;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;
import net.bivrik.fancytoasts.client.config.data.GeneralConfigData;
import net.bivrik.fancytoasts.platform.utility.FancyAdvancementType;
import net.minecraft.class_2960;

public class ConfigManager {
    private final GeneralConfigData generalConfigData = new GeneralConfigData();
    private final ToastsFilteringData toastsFilteringData = new ToastsFilteringData();
    private final ToastConfigData toastConfigData = new ToastConfigData();

    public GeneralConfigData getGeneralConfigData() { return generalConfigData; }

    public ToastsFilteringData getToastsFilteringData() { return toastsFilteringData; }

    public ToastConfigData getToastConfigData() { return toastConfigData; }

    /* Driver hooks: setFancyAdvancementToastsEnabled(boolean), setToastIgnored(class_2960, boolean), setTypeIgnored(FancyAdvancementType, boolean). */
    public static class ToastsFilteringData {
        private final Set<FancyAdvancementType> ignoredTypes = EnumSet.noneOf(FancyAdvancementType.class);
        private final Set<class_2960> ignoredToasts = new HashSet<>();
        private boolean fancyAdvancementToastsEnabled = true;

        public boolean isFancyAdvancementToastsEnabled() { return fancyAdvancementToastsEnabled; }

        public boolean isTypeIgnored(FancyAdvancementType type) { return ignoredTypes.contains(type); }

        public boolean isToastIgnored(class_2960 id) { return ignoredToasts.contains(id); }

        // The Mojang-named form of the same member: ids are ResourceLocation objects and callers look it up by the argument's class.
        public boolean isToastIgnored(net.minecraft.resources.ResourceLocation id) { return isToastIgnored((class_2960) id); }

        public void setFancyAdvancementToastsEnabled(boolean enabled) { fancyAdvancementToastsEnabled = enabled; }

        public void setToastIgnored(class_2960 id, boolean ignored) {
            if (ignored) ignoredToasts.add(id); else ignoredToasts.remove(id);
        }

        public void setTypeIgnored(FancyAdvancementType type, boolean ignored) {
            if (ignored) ignoredTypes.add(type); else ignoredTypes.remove(type);
        }
    }

    public static class ToastConfigData {
        // Each type's sound is fancytoasts:toast.<type>.
        public class_2960 getSoundIdByType(FancyAdvancementType type) {
            return class_2960.method_60655("fancytoasts", "toast." + type.name().toLowerCase());
        }
    }
}

// Stand-in for the FancyToasts mod's entry class and toast manager; FancyToasts is not available here.
package net.bivrik.fancytoasts;

import net.bivrik.fancytoasts.client.config.ConfigManager;
import net.bivrik.fancytoasts.client.toast.FancyAdvancementToast;
import net.bivrik.fancytoasts.platform.utility.AdvancementDisplay;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public final class FancyToasts {
    private static final FancyToasts INSTANCE = new FancyToasts();
    private final ConfigManager configManager = new ConfigManager();
    private final ToastManager toastManager = new ToastManager();

    public static FancyToasts getInstance() { return INSTANCE; }

    public ToastManager getToastManager() { return toastManager; }

    public ConfigManager getConfigManager() { return configManager; }

    public final class ToastManager {
        // Builds a toast for the display and hands it to the game's toast manager; the stand-in draws no textures, so it names none.
        public void add(AdvancementDisplay display, class_2960 soundId) {
            class_310 client = class_310.method_1551();
            client.method_1566().method_1999(new FancyAdvancementToast(client, configManager.getGeneralConfigData(), display, soundId, null, null));
        }
    }
}

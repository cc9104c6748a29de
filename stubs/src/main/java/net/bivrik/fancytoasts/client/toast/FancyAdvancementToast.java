// Stand-in for FancyToasts' FancyAdvancementToast (a toast the game shows each HUD frame); FancyToasts is not available here.
package net.bivrik.fancytoasts.client.toast;

import net.bivrik.fancytoasts.client.config.data.GeneralConfigData;
import net.bivrik.fancytoasts.client.toast.animation.FancyToastAnimation;
import net.bivrik.fancytoasts.platform.utility.AdvancementDisplay;
import net.minecraft.*;

public class FancyAdvancementToast implements class_368 {
    private boolean isDead;
    private final GeneralConfigData config;
    private final FancyToastAnimation animation;
    private long age;

    public FancyAdvancementToast(class_310 client, GeneralConfigData config, AdvancementDisplay display, class_2960 soundId, class_2960 backgroundId, class_2960 frameId) {
        this.config = config;
        this.animation = new FancyToastAnimation(client.field_1772, display);
    }

    // Ages the toast by the game's toast clock (ms since shown); it dies once its display time is over.
    public void tick() {
        animation.update(age, config.getDisplayTimeMs());
        if (age >= config.getDisplayTimeMs()) isDead = true;
    }

    public void render(class_332 graphics, float partialTick) {
        animation.render(graphics, partialTick);
    }

    @Override
    public class_369 method_1986(class_332 graphics, class_374 manager, long timeMs) {
        age = timeMs;
        tick();
        if (isDead) return class_369.field_2209;
        render(graphics, (timeMs % 50L) / 50F);
        return class_369.field_2210;
    }
}

// Stand-in for Minecraft's class_374 (ToastManager): the client's toasts, drawn down the right edge.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_374 {
    private record Shown(class_368 toast, long addedAt) {}

    private final List<Shown> toasts = new ArrayList<>();

    public void method_1999(class_368 toast) {
        toasts.add(new Shown(toast, class_156.method_658()));
    }

    // Driver hook (one HUD frame): draws every toast with the ms since it was added, dropping those that answer HIDE.
    public void standinRender(class_332 graphics) {
        long now = class_156.method_658();
        int slot = 0;
        for (Shown s : List.copyOf(toasts)) {
            graphics.method_51448().method_22903();
            graphics.method_51448().method_22904(320 - 160, 32 * slot++, 800);
            class_369 visibility = s.toast().method_1986(graphics, this, now - s.addedAt());
            graphics.method_51448().method_22909();
            if (visibility == class_369.field_2209) toasts.remove(s);
        }
    }
}

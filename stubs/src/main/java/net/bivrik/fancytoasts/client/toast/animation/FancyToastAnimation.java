// Stand-in for FancyToasts' FancyToastAnimation (lays out and draws one toast, fading in and out); FancyToasts is not available here.
package net.bivrik.fancytoasts.client.toast.animation;

import java.util.ArrayList;
import java.util.List;
import net.bivrik.fancytoasts.platform.utility.AdvancementDisplay;
import net.bivrik.fancytoasts.platform.utility.GuiContext;
import net.minecraft.*;

public class FancyToastAnimation {
    public final AdvancementDisplay display;
    private final class_327 font;
    private final class_2583 descriptionStyle;
    private final List<class_5481> descriptionLines = new ArrayList<>();
    private final int toastWidth;
    private float guiAlpha;

    // Header on top in the title colour; title and description wrapped below in the description style (parts with their own style keep it).
    public FancyToastAnimation(class_327 font, AdvancementDisplay display) {
        this.font = font;
        this.display = display;
        descriptionStyle = class_2583.field_24360.method_36139(display.descriptionColor.getRGB());
        int textWidth = Math.max(font.method_27525(display.header), Math.max(font.method_27525(display.title), font.method_27525(display.description)));
        toastWidth = Math.max(160, Math.min(240, textWidth + 40));
        for (class_2561 part : new class_2561[]{display.title, display.description})
            if (!part.method_10851().isEmpty())
                descriptionLines.addAll(font.method_1728(class_2561.method_43473().method_27694(s -> descriptionStyle).method_10852(part), toastWidth - 40));
    }

    // Alpha rises over the first 250 ms and falls over the last 250 ms.
    public void update(long ageMs, long displayTimeMs) {
        guiAlpha = Math.max(0F, Math.min(1F, Math.min(ageMs, displayTimeMs - ageMs) / 250F));
    }

    private int height() { return Math.max(32, 22 + descriptionLines.size() * font.field_2000); }

    public void render(class_332 graphics, float partialTick) {
        graphics.method_25294(0, 0, toastWidth, height(), Math.round(guiAlpha * 255F) << 24 | 0x202020);
        graphics.method_27534(font, display.header, toastWidth / 2 + 8, 7, display.titleColor.withAlpha(guiAlpha));
        drawDescription(graphics, partialTick);
        drawIcon(new GuiContext(graphics), partialTick);
    }

    protected void drawDescription(class_332 graphics, float partialTick) {
        for (int i = 0; i < descriptionLines.size(); i++)
            graphics.method_35719(font, descriptionLines.get(i), toastWidth / 2 + 8, 18 + i * font.field_2000, display.descriptionColor.withAlpha(guiAlpha));
    }

    protected void drawIcon(GuiContext context, float partialTick) {
        context.getGraphics().method_51427(display.icon, 8, (height() - 16) / 2);
    }
}

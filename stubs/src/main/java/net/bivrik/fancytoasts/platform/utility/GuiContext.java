// Stand-in for FancyToasts' GuiContext (its wrapper around the game's draw context); FancyToasts is not available here.
package net.bivrik.fancytoasts.platform.utility;

import net.minecraft.class_1799;
import net.minecraft.class_332;

public class GuiContext {
    private final class_332 graphics;

    public GuiContext(class_332 graphics) { this.graphics = graphics; }

    public void renderItem(class_1799 stack, int x, int y) { graphics.method_51427(stack, x, y); }
}

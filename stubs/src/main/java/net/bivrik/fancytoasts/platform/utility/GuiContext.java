// Stand-in for FancyToasts' GuiContext (its wrapper around the game's draw context); FancyToasts is not available here.
package net.bivrik.fancytoasts.platform.utility;

import net.minecraft.class_332;

public class GuiContext {
    private final class_332 graphics;

    public GuiContext(class_332 graphics) { this.graphics = graphics; }

    public class_332 getGraphics() { return graphics; }
}

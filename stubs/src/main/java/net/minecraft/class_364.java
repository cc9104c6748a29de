// Stand-in for Minecraft's class_364 (Element): mouse events, unhandled by default.
package net.minecraft;

public interface class_364 {
    default boolean method_25402(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return false;
    }

    default boolean method_25406(double mouseX, double mouseY, int button) {
        return false;
    }
}

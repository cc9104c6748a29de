// Stand-in for Minecraft's class_437 (Screen): holds child widgets, draws them and forwards mouse events.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 implements class_364, class_4068 {
    protected final class_2561 field_22785;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    protected class_310 field_22787;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();
    private class_364 pressed;

    protected class_437(class_2561 title) {
        field_22785 = title;
    }

    public void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        children.clear();
        drawables.clear();
        pressed = null;
        method_25426();
    }

    protected void method_25426() {
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        // Draws only the added widgets, in the order they were added, unlike Minecraft, which
        // draws the screen background first.
        for (class_4068 drawable : List.copyOf(drawables)) drawable.method_25394(graphics, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 child : List.copyOf(children)) {
            if (child.method_25402(mouseX, mouseY, button)) {
                pressed = child;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return pressed != null && pressed.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        class_364 target = pressed;
        pressed = null;
        if (target != null) return target.method_25406(mouseX, mouseY, button);
        for (class_364 child : List.copyOf(children)) {
            if (child.method_25406(mouseX, mouseY, button)) return true;
        }
        return false;
    }

    protected <T extends class_364 & class_4068 & class_6379> T method_37063(T child) {
        children.add(child);
        drawables.add(child);
        return child;
    }

    public List<? extends class_364> method_25396() {
        return children;
    }

    public class_2561 method_25440() {
        return field_22785;
    }
}

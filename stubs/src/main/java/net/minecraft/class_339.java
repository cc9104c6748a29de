// Stand-in for Minecraft's class_339 (ClickableWidget): bounds, message and flags; rendering records a line.
package net.minecraft;

import standin.text.TextDump;

/**
 * Clicks, drags and releases fall to class_364's defaults and return false; Minecraft's
 * ClickableWidget handles a left click inside its bounds while active and visible.
 */
public abstract class class_339 implements class_364, class_4068, class_6379 {
    private int x;
    private int y;
    private int width;
    private int height;
    private final class_2561 message;
    public boolean field_22763 = true;
    public boolean field_22764 = true;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_46421(int x) {
        this.x = x;
    }

    public void method_46419(int y) {
        this.y = y;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public void method_25358(int width) {
        this.width = width;
    }

    public void method_53533(int height) {
        this.height = height;
    }

    public int method_25368() {
        return width;
    }

    public int method_25364() {
        return height;
    }

    public class_2561 method_25369() {
        return message;
    }

    protected boolean inside(double mouseX, double mouseY) {
        return field_22764 && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        if (field_22764) graphics.standinRecord(kind(), x, y, width + "x" + height + " " + content() + (field_22763 ? "" : " inactive"));
    }

    protected String kind() {
        return "widget";
    }

    protected String content() {
        return TextDump.describe(message);
    }
}

// Stand-in for Minecraft's class_5251 (TextColor): a style's colour.
package net.minecraft;

public final class class_5251 {
    private final int rgb;

    class_5251(int rgb) {
        this.rgb = rgb;
    }

    public int method_27716() {
        return rgb;
    }
}

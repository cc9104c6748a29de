// Stand-in for Minecraft's class_2583 (Style): immutable colour, italic and font.
package net.minecraft;

import java.util.Objects;

/**
 * Keeps only colour, italic and font, unlike Minecraft's Style, which also carries bold,
 * underline, click and hover events and more, and compares those too.
 */
public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null);
    private final Integer color;
    private final Boolean italic;
    private final class_2960 font;

    private class_2583(Integer color, Boolean italic, class_2960 font) {
        this.color = color;
        this.italic = italic;
        this.font = font;
    }

    public class_2583 method_36139(int rgb) {
        return new class_2583(rgb & 0xFFFFFF, italic, font);
    }

    public class_2583 method_10978(Boolean italic) {
        return new class_2583(color, italic, font);
    }

    public class_2583 method_27704(class_2960 font) {
        return new class_2583(color, italic, font);
    }

    public class_5251 method_10973() {
        return color == null ? null : new class_5251(color);
    }

    /** Colour as 0xRRGGBB, or null when unset. */
    public Integer color() {
        return color;
    }

    public Boolean italic() {
        return italic;
    }

    public class_2960 font() {
        return font;
    }

    // This style over a parent's: unset properties are inherited.
    class_2583 inherit(class_2583 parent) {
        return new class_2583(color != null ? color : parent.color, italic != null ? italic : parent.italic, font != null ? font : parent.font);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2583 s && Objects.equals(color, s.color) && Objects.equals(italic, s.italic) && Objects.equals(font, s.font);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, italic, font);
    }
}

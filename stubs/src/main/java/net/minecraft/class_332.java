// Stand-in for Minecraft's class_332 (DrawContext): records a readable line for everything drawn.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import standin.text.TextDump;

/**
 * Nothing is rendered here: each call only appends a text line to drawn(), unlike Minecraft's
 * DrawContext, which draws to the screen.
 */
public class class_332 {
    private final class_4587 matrices = new class_4587(this);
    private final List<String> drawn = new ArrayList<>();

    public List<String> drawn() {
        return drawn;
    }

    // Records "<kind> x,y <details>", the point moved by the current translation.
    public void standinRecord(String kind, int x, int y, String details) {
        drawn.add(kind + " " + at(x, y) + (details.isEmpty() ? "" : " " + details));
    }

    private String at(int x, int y) {
        return (x + matrices.offsetX()) + "," + (y + matrices.offsetY());
    }

    // A text colour as Minecraft reads it: alpha below 4 draws opaque; a translucent one shows its alpha.
    private static String textColor(int color) {
        int alpha = color >>> 24;
        return alpha < 4 || alpha == 0xFF ? String.format("#%06X", color & 0xFFFFFF) : String.format("#%08X", color);
    }

    /**
     * Corners are recorded as given, unlike Minecraft, which swaps them so a fill works in either
     * order.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        standinRecord("fill", x1, y1, "to " + at(x2, y2) + String.format(" #%08X", color));
    }

    public void method_51427(class_1799 stack, int x, int y) {
        standinRecord("item", x, y, stack.method_7909().toString());
    }

    public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        standinRecord("text", x, y, textColor(color) + " " + TextDump.describe(text) + (shadow ? " shadow" : ""));
        return x + font.method_27525(text);
    }

    public int method_51430(class_327 font, class_5481 line, int x, int y, int color, boolean shadow) {
        standinRecord("text", x, y, textColor(color) + " " + TextDump.describe(line) + (shadow ? " shadow" : ""));
        return x + font.method_30880(line);
    }

    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
        method_51439(font, text, centerX - font.method_27525(text) / 2, y, color, true);
    }

    public void method_35719(class_327 font, class_5481 line, int centerX, int y, int color) {
        method_51430(font, line, centerX - font.method_30880(line) / 2, y, color, true);
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        standinRecord("scissor", x1, y1, "to " + at(x2, y2));
    }

    public void method_44380() {
        drawn.add("scissor off");
    }

    public class_4587 method_51448() {
        return matrices;
    }
}

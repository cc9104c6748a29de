// Stand-in for Minecraft's class_327 (TextRenderer): measures and word-wraps styled text.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public class class_327 {
    public final int field_2000 = 9;

    private static final class_2960 DEFAULT_FONT = class_2960.method_60655("minecraft", "default");

    // 6 px per char in the default font, 9 px per glyph in any other font; the compact space U+A033 is 1 px.
    private static int width(class_2583 style, char c) {
        // Minecraft takes each glyph's advance from the loaded font, so its widths vary per
        // character where these are fixed.
        return c == '\uA033' ? 1 : style.font() == null || style.font().equals(DEFAULT_FONT) ? 6 : 9;
    }

    private static int width(List<class_2583> styles, CharSequence text) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) w += width(styles.get(i), text.charAt(i));
        return w;
    }

    public int method_27525(class_5348 text) {
        List<class_2583> styles = new ArrayList<>();
        return width(styles, flatten(text, styles));
    }

    public int method_30880(class_5481 line) {
        int[] w = {0};
        line.standinRuns((s, t) -> t.chars().forEach(c -> w[0] += width(s, (char) c)));
        return w[0];
    }

    public List<class_5481> method_1728(class_5348 text, int maxWidth) {
        List<class_2583> styles = new ArrayList<>();
        String s = flatten(text, styles);
        List<class_5481> lines = new ArrayList<>();
        int start = 0, n = s.length();
        while (start <= n) {
            int w = 0, end = start, lastSpace = -1, next;
            while (end < n && s.charAt(end) != '\n') {
                int cw = width(styles.get(end), s.charAt(end));
                if (w + cw > maxWidth && end > start) break;
                if (s.charAt(end) == ' ') lastSpace = end;
                w += cw;
                end++;
            }
            if (end >= n) next = n + 1;
            else if (s.charAt(end) == '\n') next = end + 1;
            else if (s.charAt(end) == ' ') next = end + 1 == n ? n + 1 : end + 1;
            else if (lastSpace > start) next = (end = lastSpace) + 1;
            else next = end;
            lines.add(line(s, styles, start, end));
            start = next;
        }
        return lines;
    }

    private static String flatten(class_5348 text, List<class_2583> styles) {
        StringBuilder sb = new StringBuilder();
        text.standinRuns(class_2583.field_24360, (style, part) -> {
            sb.append(part);
            for (int i = 0; i < part.length(); i++) styles.add(style);
        });
        return sb.toString();
    }

    private static class_5481 line(String s, List<class_2583> styles, int start, int end) {
        List<Map.Entry<class_2583, String>> runs = new ArrayList<>();
        for (int i = start; i < end; ) {
            int j = i;
            while (j < end && styles.get(j).equals(styles.get(i))) j++;
            runs.add(Map.entry(styles.get(i), s.substring(i, j)));
            i = j;
        }
        return new Line(List.copyOf(runs));
    }

    private record Line(List<Map.Entry<class_2583, String>> runs) implements class_5481 {
        @Override
        public void standinRuns(BiConsumer<class_2583, String> out) {
            runs.forEach(r -> out.accept(r.getKey(), r.getValue()));
        }
    }
}

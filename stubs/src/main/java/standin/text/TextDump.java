// Stand-in helper (no Minecraft counterpart): prints texts readably for the game driver and the draw recorder.
package standin.text;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5481;

public final class TextDump {
    private TextDump() {
    }

    /** Each part as [font ns:path #RRGGBB italic]"text" (bracket only when styled); same-styled parts merge; translations resolved. */
    public static String describe(class_2561 text) {
        return dump(out -> text.standinRuns(class_2583.field_24360, out));
    }

    public static String describe(class_5481 line) {
        return dump(line::standinRuns);
    }

    /** The string in double quotes; quotes, backslashes and non-ASCII chars escaped (as backslash-u and four hex digits). */
    public static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20 || c > 0x7E) sb.append(String.format("\\u%04X", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static String dump(Consumer<BiConsumer<class_2583, String>> visit) {
        List<class_2583> styles = new ArrayList<>();
        List<StringBuilder> texts = new ArrayList<>();
        visit.accept((style, part) -> {
            if (part.isEmpty()) return;
            if (!styles.isEmpty() && styles.get(styles.size() - 1).equals(style)) texts.get(texts.size() - 1).append(part);
            else {
                styles.add(style);
                texts.add(new StringBuilder(part));
            }
        });
        if (texts.isEmpty()) return "\"\"";
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < texts.size(); i++) {
            if (i > 0) out.append(' ');
            out.append(style(styles.get(i))).append(quote(texts.get(i).toString()));
        }
        return out.toString();
    }

    private static String style(class_2583 s) {
        List<String> parts = new ArrayList<>();
        if (s.font() != null) parts.add("font " + s.font());
        if (s.color() != null) parts.add(String.format("#%06X", s.color()));
        if (s.italic() != null) parts.add(s.italic() ? "italic" : "not-italic");
        return parts.isEmpty() ? "" : "[" + String.join(" ", parts) + "]";
    }
}

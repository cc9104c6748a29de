// Stand-in for Minecraft's class_5250 (MutableText): literal or translatable content, a style and siblings; equal by value.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.UnaryOperator;
import net.minecraft.network.chat.MutableComponent;
import standin.text.TextDump;

public abstract class class_5250 implements class_2561 {
    private final String literal;
    private final String key;
    private class_2583 style = class_2583.field_24360;
    private final List<class_2561> siblings = new ArrayList<>();

    protected class_5250(String literal, String key) {
        this.literal = literal;
        this.key = key;
    }

    public class_5250 method_10852(class_2561 sibling) {
        // A null sibling throws here, unlike Minecraft, which adds it to the list.
        siblings.add(Objects.requireNonNull(sibling));
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styler) {
        style = styler.apply(style);
        return this;
    }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new MutableComponent(literal, key);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String method_10851() {
        StringBuilder sb = new StringBuilder();
        standinRuns(class_2583.field_24360, (s, text) -> sb.append(text));
        return sb.toString();
    }

    @Override
    public void standinRuns(class_2583 parent, BiConsumer<class_2583, String> out) {
        class_2583 own = style.inherit(parent);
        out.accept(own, literal != null ? literal : class_2477.method_10517().method_4679(key));
        for (class_2561 sibling : siblings) {
            sibling.standinRuns(own, out);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 t && Objects.equals(literal, t.literal) && Objects.equals(key, t.key)
                && style.equals(t.style) && siblings.equals(t.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(literal, key, style, siblings);
    }

    @Override
    public String toString() {
        return TextDump.describe(this);
    }
}

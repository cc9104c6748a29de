// Stand-in for Minecraft's class_5481 (OrderedText): one wrapped line that keeps its styled text.
package net.minecraft;

import java.util.function.BiConsumer;

public interface class_5481 {
    // Stand-in hook: visits the line's text runs with their styles.
    void standinRuns(BiConsumer<class_2583, String> out);
}

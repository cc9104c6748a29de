// Stand-in for Minecraft's class_5348 (StringVisitable).
package net.minecraft;

import java.util.function.BiConsumer;

public interface class_5348 {
    // Stand-in hook: visits each part's resolved text with its effective style (unset properties from parent).
    void standinRuns(class_2583 parent, BiConsumer<class_2583, String> out);
}

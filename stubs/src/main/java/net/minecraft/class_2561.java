// Stand-in for Minecraft's class_2561 (Text); the game creates MutableComponent instances.
package net.minecraft;

import net.minecraft.network.chat.MutableComponent;

public interface class_2561 extends class_5348 {
    static class_5250 method_43470(String literal) {
        return new MutableComponent(literal, null);
    }

    static class_5250 method_43471(String key) {
        return new MutableComponent(null, key);
    }

    static class_5250 method_43473() {
        return method_43470("");
    }

    class_5250 method_27661();

    String method_10851();
}

// Stand-in for Minecraft's Component (Mojang name of class_2561).
package net.minecraft.network.chat;

import net.minecraft.class_2561;

public interface Component extends class_2561 {
    static MutableComponent literal(String text) {
        return (MutableComponent) class_2561.method_43470(text);
    }

    static MutableComponent translatable(String key) {
        return (MutableComponent) class_2561.method_43471(key);
    }

    MutableComponent copy();

    default String getString() {
        return method_10851();
    }
}

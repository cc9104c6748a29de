// Stand-in for Minecraft's MutableComponent (Mojang name of class_5250); every text the game makes is one.
package net.minecraft.network.chat;

import net.minecraft.class_5250;

public class MutableComponent extends class_5250 implements Component {
    public MutableComponent(String literal, String key) {
        super(literal, key);
    }

    public MutableComponent append(Component sibling) {
        method_10852(sibling);
        return this;
    }

    @Override
    public MutableComponent copy() {
        return (MutableComponent) method_27661();
    }
}

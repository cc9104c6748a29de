// Stand-in for Minecraft's KeyMapping (Mojang name of class_304).
package net.minecraft.client;

import net.minecraft.class_304;
import net.minecraft.class_3675;

public class KeyMapping extends class_304 {
    public KeyMapping(String translationKey, class_3675.class_307 type, int code, String category) {
        super(translationKey, type, code, category);
    }

    public boolean consumeClick() {
        return method_1436();
    }
}

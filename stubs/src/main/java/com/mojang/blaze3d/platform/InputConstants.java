// Stand-in for Minecraft's InputConstants (Mojang name of class_3675).
package com.mojang.blaze3d.platform;

import net.minecraft.class_3675;

public class InputConstants extends class_3675 {
    public static class Type {
        public static final class_3675.class_307 KEYSYM = class_3675.class_307.field_1668;
    }
}

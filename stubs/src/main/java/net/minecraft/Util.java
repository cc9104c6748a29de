// Stand-in for Minecraft's Util (Mojang name of class_156).
package net.minecraft;

public class Util extends class_156 {
    public static long getMillis() {
        return method_658();
    }
}

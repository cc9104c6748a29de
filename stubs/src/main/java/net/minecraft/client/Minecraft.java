// Stand-in for Minecraft's Minecraft (Mojang name of class_310); level/player/screen mirror field_1687/field_1724/field_1755.
package net.minecraft.client;

import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_638;

public class Minecraft extends class_310 {
    public class_638 level;
    public class_1657 player;
    public class_437 screen;

    private Minecraft() {
    }

    // Driver hook: creates the one client; the calling thread becomes the game thread.
    public static Minecraft standinCreate() {
        return new Minecraft();
    }

    public static Minecraft getInstance() {
        return (Minecraft) method_1551();
    }

    public void setScreen(class_437 screen) {
        method_1507(screen);
    }
}

// Stand-in for Minecraft's class_1937 (World); instances are net.minecraft.world.level.Level.
package net.minecraft;

public abstract class class_1937 {
    private final boolean client;

    protected class_1937(boolean client) {
        this.client = client;
    }

    public boolean method_8608() {
        return client;
    }
}

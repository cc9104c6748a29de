// Stand-in for Minecraft's class_9779 (RenderTickCounter): the frame's partial tick.
package net.minecraft;

public class class_9779 {
    private final float partialTick;

    public class_9779(float partialTick) {
        this.partialTick = partialTick;
    }

    public float method_60637(boolean ignoreFreeze) {
        return partialTick;
    }
}

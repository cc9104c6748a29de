// Stand-in for Minecraft's class_9334 (DataComponentTypes).
package net.minecraft;

public final class class_9334 {
    public static final class_9331<class_2561> field_49631 = new class_9331<>();
}

// Stand-in for Minecraft's class_1802 (Items): the vanilla items the mod names.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8615 = new class_1792(class_2960.method_60655("minecraft", "paper"));
    public static final class_1792 field_8077 = new class_1792(class_2960.method_60655("minecraft", "barrier"));
}

// Stand-in for Minecraft's class_6379 (Selectable, narratable); a marker here.
package net.minecraft;

public interface class_6379 {
}

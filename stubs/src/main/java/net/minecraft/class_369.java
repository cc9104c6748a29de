// Stand-in for Minecraft's class_369 (Toast.Visibility).
package net.minecraft;

public enum class_369 {
    field_2210, // SHOW
    field_2209  // HIDE
}

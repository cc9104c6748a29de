// Stand-in for Minecraft's class_9779 (RenderTickCounter), which the HUD callback is handed.
package net.minecraft;

public class class_9779 {
}

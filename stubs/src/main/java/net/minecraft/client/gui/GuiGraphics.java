// Stand-in for Minecraft's GuiGraphics (Mojang name of class_332); the game creates these.
package net.minecraft.client.gui;

import net.minecraft.class_332;

public class GuiGraphics extends class_332 {
}

// Stand-in for Minecraft's class_3300 (ResourceManager); the client holds one instance.
package net.minecraft;

public interface class_3300 {
}

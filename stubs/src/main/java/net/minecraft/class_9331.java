// Stand-in for Minecraft's class_9331 (ComponentType): a typed key for item stack data, equal by identity.
package net.minecraft;

public final class class_9331<T> {
}

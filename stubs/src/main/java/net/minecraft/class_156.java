// Stand-in for Minecraft's class_156 (Util); the game here is a stand-in.
package net.minecraft;

public class class_156 {
    public static long method_658() {
        return System.nanoTime() / 1_000_000L;
    }
}

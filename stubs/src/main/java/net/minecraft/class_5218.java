// Stand-in for Minecraft's class_5218 (WorldSavePath): a path inside the world folder.
package net.minecraft;

public final class class_5218 {
    public static final class_5218 field_24188 = new class_5218(".");
    final String standinRelative;

    private class_5218(String relative) {
        this.standinRelative = relative;
    }
}

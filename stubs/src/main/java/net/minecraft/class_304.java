// Stand-in for Minecraft's class_304 (KeyBinding): counts presses, which the driver adds.
package net.minecraft;

public class class_304 {
    private final String translationKey;
    private int presses;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        // Unlike Minecraft, this ignores the type, key code and category.
        this.translationKey = translationKey;
    }

    public synchronized boolean method_1436() {
        if (presses == 0) return false;
        presses--;
        return true;
    }

    public String method_1431() {
        return translationKey;
    }

    public synchronized void standinPress() {
        presses++;
    }
}

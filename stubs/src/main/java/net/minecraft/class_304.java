// Stand-in for Minecraft's class_304 (KeyBinding): counts presses; the driver presses it by translation key.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_304 {
    private static final Map<String, class_304> CREATED = new ConcurrentHashMap<>();
    private final String translationKey;
    private int presses;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        CREATED.put(translationKey, this);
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

    public static class_304 standinFind(String translationKey) {
        return CREATED.get(translationKey);
    }
}

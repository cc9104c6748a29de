// Stand-in for Fabric API's KeyBindingHelper: adds a key binding to the options, refusing one registered twice.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;
import net.minecraft.class_310;

public final class KeyBindingHelper {
    private KeyBindingHelper() {}

    public static class_304 registerKeyBinding(class_304 key) {
        for (class_304 known : class_310.standinKeyMappings) {
            if (known == key || known.method_1431().equals(key.method_1431())) {
                throw new IllegalArgumentException("Attempted to register a key binding twice: " + key.method_1431());
            }
        }
        class_310.standinKeyMappings.add(key);
        return key;
    }
}

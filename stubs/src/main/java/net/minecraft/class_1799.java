// Stand-in for Minecraft's class_1799 (ItemStack): an item with data components; equal by identity.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1799 {
    private final class_1792 item;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1935 item) {
        this.item = item.method_8389();
    }

    public class_1792 method_7909() {
        return item;
    }

    public <T> void method_57379(class_9331<T> type, T value) {
        components.put(type, value);
    }
}

// Stand-in for Minecraft's class_3222 (ServerPlayerEntity); instances are ServerPlayer.
package net.minecraft;

import java.util.UUID;

public abstract class class_3222 extends class_1657 {
    protected class_3222(class_1937 level, String name, UUID uuid) {
        super(level, name, uuid);
    }
}

// Stand-in for Minecraft's class_1657 (PlayerEntity); the client's player is one.
package net.minecraft;

import java.util.UUID;
import net.minecraft.world.entity.Entity;

public class class_1657 extends Entity {
    public class_1657(class_1937 level, String name, UUID uuid) {
        super(level);
        standinName = name;
        standinSetUuid(uuid);
    }
}

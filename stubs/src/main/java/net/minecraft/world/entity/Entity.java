// Stand-in for Minecraft's Entity (Mojang name of class_1297). getName() is not a covariant override (no bridge).
package net.minecraft.world.entity;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class Entity extends class_1297 {
    protected String standinName = getClass().getSimpleName();

    public Entity(class_1937 level) {
        super(level);
    }

    public Component getName() {
        return Component.literal(standinName);
    }

    public class_2561 method_5477() {
        return getName();
    }

    public Level level() {
        return (Level) method_37908();
    }
}

// Stand-in for Minecraft's Level (Mojang name of class_1937); new Level(false) is a server world.
package net.minecraft.world.level;

import net.minecraft.class_1937;

public class Level extends class_1937 {
    public Level(boolean client) {
        super(client);
    }

    public boolean isClientSide() {
        return method_8608();
    }
}

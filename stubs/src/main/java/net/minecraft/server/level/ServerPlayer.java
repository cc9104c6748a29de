// Stand-in for Minecraft's ServerPlayer (Mojang name of class_3222).
package net.minecraft.server.level;

import java.util.UUID;
import net.minecraft.class_1937;
import net.minecraft.class_3222;
import net.minecraft.class_634;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class ServerPlayer extends class_3222 {
    public final ServerGamePacketListenerImpl connection;

    public ServerPlayer(class_1937 level, String name, UUID uuid, class_634 client) {
        super(level, name, uuid);
        // Minecraft assigns this connection during login, not in the constructor.
        connection = new ServerGamePacketListenerImpl(client);
    }
}

// Stand-in for Minecraft's PlayerList (Mojang name of class_3324).
package net.minecraft.server.players;

import java.util.UUID;
import net.minecraft.class_3324;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList extends class_3324 {
    public ServerPlayer getPlayer(UUID uuid) {
        return (ServerPlayer) method_14602(uuid);
    }
}

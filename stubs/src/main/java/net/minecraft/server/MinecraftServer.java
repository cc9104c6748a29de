// Stand-in for Minecraft's MinecraftServer (same name under both mappings): a player list and one server world.
package net.minecraft.server;

import java.util.UUID;
import net.minecraft.class_634;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public abstract class MinecraftServer {
    private final PlayerList players = new PlayerList();
    private final Level level = new Level(false);

    public PlayerList method_3760() {
        return players;
    }

    public PlayerList getPlayerList() {
        return method_3760();
    }

    // Driver hooks: a player logs in over the given client connection / logs out.
    public ServerPlayer standinJoin(String name, UUID uuid, class_634 client) {
        ServerPlayer player = new ServerPlayer(level, name, uuid, client);
        players.standinAdd(player);
        return player;
    }

    public void standinLeave(UUID uuid) {
        net.minecraft.class_3222 player = players.standinRemove(uuid);
        if (player != null) player.standinRemove();
    }
}

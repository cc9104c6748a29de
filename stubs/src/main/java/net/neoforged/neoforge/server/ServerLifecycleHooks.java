// Stand-in for NeoForge's ServerLifecycleHooks: the running server.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static volatile MinecraftServer current;

    private ServerLifecycleHooks() {}

    public static MinecraftServer getCurrentServer() {
        return current;
    }

    // Driver hook: the server that started (null once it stopped).
    public static void standinSetCurrentServer(MinecraftServer server) {
        current = server;
    }
}

// Stand-in for Minecraft's class_1132 (IntegratedServer): the single-player server, saving under one world folder.
package net.minecraft;

import java.nio.file.Path;
import net.minecraft.server.MinecraftServer;

public class class_1132 extends MinecraftServer {
    private final Path worldDir;

    public class_1132(Path worldDir) {
        this.worldDir = worldDir;
    }

    public Path method_27050(class_5218 savePath) {
        return worldDir.resolve(savePath.standinRelative);
    }
}

// Stand-in for NeoForge FML's FMLPaths: the game's config folder.
package net.neoforged.fml.loading;

import java.nio.file.Path;
import standin.GameDir;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        return GameDir.config();
    }
}

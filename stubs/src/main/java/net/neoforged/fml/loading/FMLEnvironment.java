// Stand-in for NeoForge FML's FMLEnvironment; the loader sets dist before constructing mods.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}

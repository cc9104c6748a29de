// Stand-in for Fabric Loader's ModInitializer ("main" entry point, run on clients too).
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}

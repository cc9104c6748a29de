// Stand-in for NeoForge's HandlerThread: where a payload handler runs.
package net.neoforged.neoforge.network.registration;

public enum HandlerThread {
    MAIN
}

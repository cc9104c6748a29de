// Stand-in for NeoForge's IPayloadContext: what a payload handler is handed beside the payload.
package net.neoforged.neoforge.network.handling;

public interface IPayloadContext {
}

// Stand-in for NeoForge FML's IModBusEvent: marks events of a mod's own bus (BusBuilder.markerType).
package net.neoforged.fml.event;

public interface IModBusEvent {
}

// Stand-in for NeoForge's RegisterKeyMappingsEvent (mod bus): adds key mappings to the options.
package net.neoforged.neoforge.client.event;

import net.minecraft.class_310;
import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    public void register(KeyMapping key) {
        class_310.standinKeyMappings.add(key);
    }
}

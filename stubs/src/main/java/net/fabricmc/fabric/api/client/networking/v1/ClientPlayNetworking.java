// Stand-in for Fabric API's ClientPlayNetworking: handlers run on the client game thread.
package net.fabricmc.fabric.api.client.networking.v1;

import net.minecraft.class_8710;
import standin.net.PayloadChannels;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    // Needs the payload type registered first; false when the id already has a receiver.
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        if (!PayloadChannels.hasCodec(type.id())) {
            throw new IllegalArgumentException("Cannot register handler as no payload type has been registered with name \"" + type.id() + "\"");
        }
        Context context = new Context() {};
        return PayloadChannels.registerClientHandler(type.id(), payload -> handler.receive((T) payload, context), true);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
    }
}

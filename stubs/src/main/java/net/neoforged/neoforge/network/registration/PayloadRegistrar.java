// Stand-in for NeoForge's PayloadRegistrar: fills the stand-in channel table (standin.net.PayloadChannels).
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import standin.net.PayloadChannels;

public final class PayloadRegistrar {
    /**
     * The version and the settings below are ignored; NeoForge checks payload versions between
     * sides and applies versioned, optional and executesOn to a new registrar that it returns.
     */
    public PayloadRegistrar(String version) {
    }

    public PayloadRegistrar versioned(String version) {
        return this;
    }

    public PayloadRegistrar optional() {
        return this;
    }

    // MAIN, the only thread here: handlers run on the client game thread.
    public PayloadRegistrar executesOn(HandlerThread thread) {
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        PayloadChannels.registerCodec(type.id(), codec);
        IPayloadContext context = new IPayloadContext() {};
        PayloadChannels.registerClientHandler(type.id(), payload -> handler.handle((T) payload, context), true);
        return this;
    }
}

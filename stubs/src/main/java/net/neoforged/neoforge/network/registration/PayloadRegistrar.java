// Stand-in for NeoForge's PayloadRegistrar: fills the stand-in channel table (standin.net.PayloadChannels).
package net.neoforged.neoforge.network.registration;

import net.minecraft.class_310;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import standin.net.PayloadChannels;

public final class PayloadRegistrar {
    private final String version;
    private final boolean optional;
    private final HandlerThread thread;

    public PayloadRegistrar(String version) {
        this(version, false, HandlerThread.MAIN);
    }

    private PayloadRegistrar(String version, boolean optional, HandlerThread thread) {
        this.version = version;
        this.optional = optional;
        this.thread = thread;
    }

    public PayloadRegistrar versioned(String version) {
        return new PayloadRegistrar(version, optional, thread);
    }

    public PayloadRegistrar optional() {
        return new PayloadRegistrar(version, true, thread);
    }

    public PayloadRegistrar executesOn(HandlerThread thread) {
        return new PayloadRegistrar(version, optional, thread);
    }

    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        PayloadChannels.registerCodec(type.id(), codec);
        IPayloadContext context = () -> class_310.method_1551().field_1724;
        PayloadChannels.registerClientHandler(type.id(), payload -> handler.handle((T) payload, context), thread == HandlerThread.MAIN);
        return this;
    }

    @Override
    public String toString() {
        return "PayloadRegistrar[" + version + (optional ? ", optional, " : ", ") + thread + "]";
    }
}

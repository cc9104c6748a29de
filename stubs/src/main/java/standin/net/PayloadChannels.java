// Stand-in for the loaders' play payload channels: one table (id -> codec, id -> client handler) both loaders' registries fill.
package standin.net;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_8710;
import net.minecraft.class_9139;
import net.minecraft.network.RegistryFriendlyByteBuf;

public final class PayloadChannels {
    private record Handler(Consumer<class_8710> handle, boolean onGameThread) {}

    private static final Map<class_2960, class_9139<RegistryFriendlyByteBuf, class_8710>> CODECS = new ConcurrentHashMap<>();
    private static final Map<class_2960, Handler> HANDLERS = new ConcurrentHashMap<>();
    /** Driver hook: told ("sent" | "handled" | "dropped", id) for each payload; null = silent. */
    public static volatile BiConsumer<String, class_2960> trace;

    private PayloadChannels() {}

    @SuppressWarnings("unchecked")
    public static void registerCodec(class_2960 id, class_9139<?, ?> codec) {
        if (CODECS.putIfAbsent(id, (class_9139<RegistryFriendlyByteBuf, class_8710>) codec) != null) {
            throw new IllegalArgumentException("Payload type " + id + " is already registered");
        }
    }

    public static boolean hasCodec(class_2960 id) {
        return CODECS.containsKey(id);
    }

    /** Returns false when the id already has a client handler. */
    public static boolean registerClientHandler(class_2960 id, Consumer<class_8710> handle, boolean onGameThread) {
        return HANDLERS.putIfAbsent(id, new Handler(handle, onGameThread)) == null;
    }

    /** Server side: encodes through the id's codec; the bytes reach the client if its connection is open. */
    public static void send(class_634 to, class_8710 payload) {
        class_2960 id = payload.method_56479().id();
        class_9139<RegistryFriendlyByteBuf, class_8710> codec = CODECS.get(id);
        if (codec == null) throw new IllegalStateException("Payload type " + id + " is not registered");
        ByteBuf raw = Unpooled.buffer();
        codec.encode(new RegistryFriendlyByteBuf(raw), payload);
        note("sent", id);
        if (to.standinIsOpen()) receive(id, ByteBufUtil.getBytes(raw));
        else note("dropped", id);
    }

    /** Client side of an open connection: decodes with the codec registered for the id and runs its handler. */
    private static void receive(class_2960 id, byte[] data) {
        Handler handler = HANDLERS.get(id);
        class_9139<RegistryFriendlyByteBuf, class_8710> codec = CODECS.get(id);
        if (handler == null || codec == null) {
            note("dropped", id);
            return;
        }
        class_8710 payload = codec.decode(new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(data)));
        Runnable run = () -> {
            note("handled", id);
            handler.handle().accept(payload);
        };
        if (handler.onGameThread()) class_310.method_1551().execute(run);
        else run.run();
    }

    private static void note(String what, class_2960 id) {
        BiConsumer<String, class_2960> t = trace;
        if (t != null) t.accept(what, id);
    }
}

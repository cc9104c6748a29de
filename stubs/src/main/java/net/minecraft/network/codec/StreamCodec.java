// Stand-in for Minecraft's StreamCodec (Mojang name of class_9139).
package net.minecraft.network.codec;

import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.class_9139;

public interface StreamCodec<B, V> extends class_9139<B, V> {
    static <B, V> StreamCodec<B, V> of(BiConsumer<B, V> encoder, Function<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public V decode(B buf) {
                return decoder.apply(buf);
            }

            @Override
            public void encode(B buf, V value) {
                encoder.accept(buf, value);
            }
        };
    }
}

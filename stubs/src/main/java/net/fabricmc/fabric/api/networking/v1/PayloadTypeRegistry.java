// Stand-in for Fabric API's PayloadTypeRegistry: fills the stand-in channel table; one registration per id.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import standin.net.PayloadChannels;

public final class PayloadTypeRegistry<B extends class_2540> {
    private static final PayloadTypeRegistry<class_9129> PLAY_S2C = new PayloadTypeRegistry<>();

    private PayloadTypeRegistry() {}

    public static PayloadTypeRegistry<class_9129> playS2C() {
        return PLAY_S2C;
    }

    // Throws IllegalArgumentException when the id is already registered.
    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        PayloadChannels.registerCodec(id.id(), codec);
    }
}

// Stand-in for Minecraft's CustomPacketPayload (Mojang name of class_8710).
package net.minecraft.network.protocol.common.custom;

import net.minecraft.class_8710;
import net.minecraft.resources.ResourceLocation;

public interface CustomPacketPayload extends class_8710 {
    Type<? extends CustomPacketPayload> type();

    @Override
    default class_8710.class_9154<? extends class_8710> method_56479() {
        return type();
    }

    class Type<T extends CustomPacketPayload> extends class_8710.class_9154<T> {
        public Type(ResourceLocation id) {
            super(id);
        }
    }
}

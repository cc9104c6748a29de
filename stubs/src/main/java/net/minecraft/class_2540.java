// Stand-in for Minecraft's class_2540 (PacketByteBuf): wraps a netty ByteBuf.
package net.minecraft;

import io.netty.buffer.ByteBuf;

public class class_2540 {
    protected final ByteBuf source;

    public class_2540(ByteBuf source) {
        this.source = source;
    }

    public int readableBytes() {
        return source.readableBytes();
    }
}

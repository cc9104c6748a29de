// Stand-in for Minecraft's RegistryFriendlyByteBuf (Mojang name of class_9129): strings as VarInt length + UTF-8.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import net.minecraft.class_9129;

public class RegistryFriendlyByteBuf extends class_9129 {
    private static final int MAX_CHARS = 32767;

    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    public String readUtf() {
        int length = readVarInt();
        // Throws IllegalStateException where Minecraft throws Netty's DecoderException.
        if (length < 0 || length > MAX_CHARS * 3) throw new IllegalStateException("String of " + length + " bytes is too long");
        if (length > source.readableBytes()) throw new IndexOutOfBoundsException("String of " + length + " bytes, " + source.readableBytes() + " left");
        String s = source.readCharSequence(length, StandardCharsets.UTF_8).toString();
        if (s.length() > MAX_CHARS) throw new IllegalStateException("String of " + s.length() + " chars is too long");
        return s;
    }

    public RegistryFriendlyByteBuf writeUtf(String s) {
        // Throws IllegalArgumentException where Minecraft throws Netty's EncoderException.
        if (s.length() > MAX_CHARS) throw new IllegalArgumentException("String of " + s.length() + " chars is too long");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    private void writeVarInt(int v) {
        while ((v & ~0x7F) != 0) {
            source.writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        source.writeByte(v);
    }

    private int readVarInt() {
        int v = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = source.readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
        throw new IllegalStateException("VarInt too big");
    }
}

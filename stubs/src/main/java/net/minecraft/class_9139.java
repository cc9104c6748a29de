// Stand-in for Minecraft's class_9139 (PacketCodec); codecs are StreamCodec.
package net.minecraft;

public interface class_9139<B, V> {
    V decode(B buf);

    void encode(B buf, V value);
}

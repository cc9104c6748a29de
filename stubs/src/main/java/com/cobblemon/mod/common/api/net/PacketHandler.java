// Stand-in for Cobblemon's PacketHandler (handler of a received packet; nothing to implement here); the game here is a stand-in.
package com.cobblemon.mod.common.api.net;

public interface PacketHandler<T extends NetworkPacket<T>> {}

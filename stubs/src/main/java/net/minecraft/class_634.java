// Stand-in for Minecraft's class_634 (ClientPlayNetworkHandler): the client's end of one connection.
package net.minecraft;

public class class_634 {
    private volatile boolean open = true;

    public boolean standinIsOpen() {
        return open;
    }

    // Driver: leaving closes it; payloads sent to a closed connection are dropped.
    public void standinClose() {
        open = false;
    }
}

// Stand-in for Cobblemon's PosableState (the animation state of a posable model); the game here is a stand-in.
package com.cobblemon.mod.common.client.render.models.blockbench;

public abstract class PosableState {
    private int frames;

    /** Advances the idle animation by one drawn frame; returns the frame number. */
    public int advance() { return ++frames; }
}

// Stand-in for Cobblemon's FloatingState (animation state of a model drawn outside the world); the game here is a stand-in.
package com.cobblemon.mod.common.client.render.models.blockbench;

public class FloatingState extends PosableState {
}

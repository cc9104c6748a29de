// Stand-in for Cobblemon's PokeBall (a ball type, named by id); the game here is a stand-in.
package com.cobblemon.mod.common.pokeball;

import net.minecraft.class_2960;

public final class PokeBall {
    private final class_2960 name;

    public PokeBall(class_2960 name) { this.name = name; }

    public class_2960 getName() { return name; }
}

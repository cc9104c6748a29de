// Stand-in for Cobblemon's Mark (a mark a Pokémon can wear, e.g. cobblemon:mark_alpha); the game here is a stand-in.
package com.cobblemon.mod.common.api.mark;

import net.minecraft.class_2960;

public final class Mark {
    private final class_2960 identifier;

    public Mark(class_2960 identifier) { this.identifier = identifier; }

    public class_2960 getIdentifier() { return identifier; }
}

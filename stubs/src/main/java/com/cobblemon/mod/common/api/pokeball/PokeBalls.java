// Stand-in for Cobblemon's PokeBalls (the ball registry); the game here is a stand-in.
package com.cobblemon.mod.common.api.pokeball;

import com.cobblemon.mod.common.pokeball.PokeBall;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;

public final class PokeBalls {
    private static final Map<class_2960, PokeBall> BALLS = new LinkedHashMap<>();

    static {
        // This stub registers only these twelve balls, while Cobblemon has many more, so other ids
        // give null here.
        for (String path : new String[]{"poke_ball", "great_ball", "ultra_ball", "master_ball", "premier_ball",
                "luxury_ball", "heal_ball", "net_ball", "dusk_ball", "quick_ball", "timer_ball", "love_ball"}) {
            class_2960 id = class_2960.method_60655("cobblemon", path);
            BALLS.put(id, new PokeBall(id));
        }
    }

    private PokeBalls() {}

    public static PokeBall getPokeBall(class_2960 id) { return BALLS.get(id); }

    public static PokeBall getPokeBall() { return BALLS.get(class_2960.method_60655("cobblemon", "poke_ball")); }
}

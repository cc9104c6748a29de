// Stand-in for Cobblemon's CobblemonItems (the ball items); the game here is a stand-in.
package com.cobblemon.mod.common;

import net.minecraft.class_1792;
import net.minecraft.class_2960;

/**
 * This stub defines only twelve ball items, while Cobblemon defines many more balls and other
 * items.
 */
public final class CobblemonItems {
    public static final class_1792 POKE_BALL = ball("poke_ball");
    public static final class_1792 GREAT_BALL = ball("great_ball");
    public static final class_1792 ULTRA_BALL = ball("ultra_ball");
    public static final class_1792 MASTER_BALL = ball("master_ball");
    public static final class_1792 PREMIER_BALL = ball("premier_ball");
    public static final class_1792 LUXURY_BALL = ball("luxury_ball");
    public static final class_1792 HEAL_BALL = ball("heal_ball");
    public static final class_1792 NET_BALL = ball("net_ball");
    public static final class_1792 DUSK_BALL = ball("dusk_ball");
    public static final class_1792 QUICK_BALL = ball("quick_ball");
    public static final class_1792 TIMER_BALL = ball("timer_ball");
    public static final class_1792 LOVE_BALL = ball("love_ball");

    private CobblemonItems() {}

    private static class_1792 ball(String path) { return new class_1792(class_2960.method_60655("cobblemon", path)); }
}

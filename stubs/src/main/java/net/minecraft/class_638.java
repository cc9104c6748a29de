// Stand-in for Minecraft's class_638 (ClientWorld): a dimension's entities and its time.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.world.level.Level;

public class class_638 extends Level {
    public final String standinDimension;
    private final List<class_1297> entities = new ArrayList<>();
    private long time;

    // Driver: a client world for a dimension (e.g. "minecraft:overworld") starting at the given time.
    public class_638(String dimension, long time) {
        super(true);
        this.standinDimension = dimension;
        this.time = time;
    }

    public long method_8510() {
        return time;
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (class_1297 e : entities) {
            if (type.isInstance(e) && e.method_5829().method_994(box) && filter.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }

    // Driver hooks: one tick of time, entities entering and leaving.
    public void standinTickTime() {
        time++;
    }

    public void standinAdd(class_1297 entity) {
        if (entity.method_37908() != this) throw new IllegalArgumentException("Entity belongs to another level");
        if (!entities.contains(entity)) entities.add(entity);
    }
}

// Stand-in for Minecraft's class_1297 (Entity); instances are net.minecraft.world.entity.Entity.
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 {
    private final class_1937 level;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private boolean removed;

    protected class_1297(class_1937 level) {
        this.level = level;
    }

    public UUID method_5667() {
        return uuid;
    }

    // A 0.6 x 1.8 x 0.6 box standing on the position.
    public class_238 method_5829() {
        // Every entity here gets this same box, unlike Minecraft, where each entity type sets its
        // own width and height.
        return new class_238(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    public double method_5858(class_1297 o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean method_31481() {
        return removed;
    }

    public class_1937 method_37908() {
        return level;
    }

    // Driver hooks.
    public void standinSetPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void standinSetUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public void standinRemove() {
        removed = true;
    }
}

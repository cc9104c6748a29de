// Stand-in for Minecraft's class_4587 (MatrixStack): a stack of translations, owned by the graphics it draws into.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
    private final Deque<double[]> stack = new ArrayDeque<>();
    private double[] top = new double[3];
    private final class_332 graphics;

    class_4587(class_332 graphics) {
        this.graphics = graphics;
    }

    // Records what is drawn at the current translation into the owning graphics.
    public void standinRecord(String kind, String details) {
        graphics.standinRecord(kind, 0, 0, details);
    }

    public void method_22903() {
        stack.push(top.clone());
    }

    public void method_22904(double x, double y, double z) {
        top[0] += x;
        top[1] += y;
        top[2] += z;
    }

    public void method_22909() {
        top = stack.pop();
    }

    int offsetX() {
        return (int) Math.round(top[0]);
    }

    int offsetY() {
        return (int) Math.round(top[1]);
    }
}

// Stand-in for Minecraft's class_4587 (MatrixStack): a stack of translations.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
    private final Deque<double[]> stack = new ArrayDeque<>();
    private double[] top = new double[3];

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

// Stand-in for Minecraft's class_310 (MinecraftClient); the one instance is a net.minecraft.client.Minecraft.
package net.minecraft;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import net.minecraft.client.Minecraft;

public abstract class class_310 implements Executor {
    private static class_310 instance;
    // The options' key mappings: what both loaders register.
    public static final List<class_304> standinKeyMappings = new CopyOnWriteArrayList<>();

    public class_638 field_1687;
    public class_1657 field_1724;
    public class_437 field_1755;
    public class_239 field_1765;
    public final class_327 field_1772 = new class_327();
    private final class_3300 resources = new class_3300() {};
    private final class_374 toasts = new class_374();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Thread gameThread = Thread.currentThread();
    private class_634 connection;
    private class_642 serverEntry;
    private class_1132 integratedServer;

    protected class_310() {
        synchronized (class_310.class) {
            if (instance != null) throw new IllegalStateException("The client already exists");
            instance = this;
        }
    }

    public static class_310 method_1551() {
        return instance;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        sync();
        if (screen != null) screen.method_25423(this, 320, 240);
    }

    public class_634 method_1562() {
        return connection;
    }

    public class_1132 method_1576() {
        return integratedServer;
    }

    public class_642 method_1558() {
        return serverEntry;
    }

    public boolean method_18854() {
        return Thread.currentThread() == gameThread;
    }

    @Override
    public void execute(Runnable task) {
        if (method_18854()) task.run();
        else tasks.add(task);
    }

    public class_3300 method_1478() {
        return resources;
    }

    public class_374 method_1566() {
        return toasts;
    }

    // ---- Driver hooks (call on the game thread) ----
    public void standinRunTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    // One client tick: queued tasks, then the level's time advances.
    public void standinTick() {
        standinRunTasks();
        if (field_1687 != null) field_1687.standinTickTime();
    }

    // Joining: the connection with its server entry (null for single player) and integrated server (null for remote).
    public void standinConnect(class_634 connection, class_642 serverEntry, class_1132 integratedServer) {
        this.connection = connection;
        this.serverEntry = serverEntry;
        this.integratedServer = integratedServer;
    }

    // The level and the player in it (both may be null); the player is added to the level.
    public void standinSetLevel(class_638 level, class_1657 player) {
        field_1687 = level;
        field_1724 = player;
        if (level != null && player != null) level.standinAdd(player);
        sync();
    }

    // Dimension change: a new level, keeping its time, and a new player object with the same name and UUID.
    public void standinChangeLevel(class_638 level) {
        class_1657 old = field_1724;
        standinSetLevel(level, old == null ? null : new class_1657(level, old.getName().getString(), old.method_5667()));
    }

    public void standinSetCrosshair(class_239 target) {
        field_1765 = target;
    }

    // Leaving: closes the connection and clears level, player, target and server.
    public void standinDisconnect() {
        if (connection != null) connection.standinClose();
        standinConnect(null, null, null);
        field_1765 = null;
        standinSetLevel(null, null);
    }

    private void sync() {
        if (this instanceof Minecraft m) {
            m.level = field_1687;
            m.player = field_1724;
            m.screen = field_1755;
        }
    }
}

// Stand-in for Fabric Loader's start: reads fabric.mod.json, runs the "main" then "client" entry points, fires Fabric API's game events.
package standin.game;

import java.util.*;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_9779;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.MinecraftServer;
import standin.launch.Metadata;

public final class FabricStart implements Driver.Loader {
    public static void main(String[] args) throws Exception {
        Driver driver = new Driver();
        List<Metadata> mods = Metadata.find("fabric");
        for (String stage : List.of("main", "client")) {
            for (Metadata mod : mods) {
                Object entrypoints = ((Map<?, ?>) mod.get("entrypoints")).get(stage);
                for (Object name : entrypoints == null ? List.of() : (List<?>) entrypoints) {
                    try {
                        Object entry = Class.forName((String) name, true, Thread.currentThread().getContextClassLoader()).getConstructor().newInstance();
                        if (stage.equals("main")) ((ModInitializer) entry).onInitialize(); else ((ClientModInitializer) entry).onInitializeClient();
                    } catch (Exception e) {
                        throw new RuntimeException("Could not execute entrypoint stage '" + stage + "' due to errors, provided by '" + mod.get("id") + "'", e);
                    }
                    System.out.println("[fabric] " + stage + " entry point of " + mod.get("id") + " ran (" + name + ")");
                }
            }
        }
        System.out.println("[fabric] key bindings " + class_310.standinKeyMappings.stream().map(class_304::method_1431).toList());
        driver.run(new FabricStart());
    }

    @Override public void serverStarted(MinecraftServer server) { ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server); }
    @Override public void serverStopped(MinecraftServer server) { ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server); }
    @Override public void clientTick(class_310 client) { ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client); }
    @Override public void renderHud(GuiGraphics graphics) { HudRenderCallback.EVENT.invoker().onHudRender(graphics, new class_9779()); }
    @Override public void keyPressed() { }
    @Override public class_437 modListConfig(String modId, class_437 parent) { return null; }
}

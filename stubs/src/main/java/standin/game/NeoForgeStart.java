// Stand-in for NeoForge's FML mod loading: reads neoforge.mods.toml, constructs each @Mod class on its mod bus, posts the loading and game events.
package standin.game;

import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.stream.Stream;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import standin.launch.Metadata;

public final class NeoForgeStart implements Driver.Loader {
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        Driver driver = new Driver();
        NeoForgeStart loader = new NeoForgeStart();
        loader.load();
        driver.run(loader);
    }

    private void load() throws Exception {
        FMLEnvironment.dist = Dist.CLIENT;
        for (Metadata file : Metadata.find("neoforge")) {
            for (Map<String, Object> mod : file.tables("mods")) {
                String modId = (String) mod.get("modId");
                IEventBus bus = BusBuilder.builder().markerType(IModBusEvent.class).build();
                ModContainer container = new ModContainer(modId, bus);
                Class<?> modClass = Class.forName(modClass(file.root(), modId), true, Thread.currentThread().getContextClassLoader());
                Constructor<?> ctor = modClass.getConstructors()[0];
                Object[] args = Arrays.stream(ctor.getParameterTypes())
                        .map(t -> t == IEventBus.class ? bus : t == ModContainer.class ? container : t == Dist.class ? Dist.CLIENT : null).toArray();
                ctor.newInstance(args);
                mods.put(modId, container);
                System.out.println("[neoforge] constructed " + modId + " (" + modClass.getName() + ")");
            }
        }
        for (ModContainer c : mods.values()) {
            c.getEventBus().post(new RegisterPayloadHandlersEvent());
            c.getEventBus().post(new RegisterKeyMappingsEvent());
        }
        for (ModContainer c : mods.values()) c.getEventBus().post(new FMLClientSetupEvent());
        System.out.println("[neoforge] loaded " + mods.keySet() + "; key mappings " + class_310.standinKeyMappings.stream().map(class_304::method_1431).toList()
                + "; config screens " + mods.values().stream().filter(c -> c.getCustomExtension(IConfigScreenFactory.class).isPresent()).map(ModContainer::getModId).toList());
    }

    // The class annotated @Mod(modId) in the mod file, found by reading class files with ASM.
    private static String modClass(Path root, String modId) throws Exception {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(p)).accept(node, ClassReader.SKIP_CODE);
                for (List<AnnotationNode> list : Arrays.asList(node.visibleAnnotations, node.invisibleAnnotations))
                    if (list != null) for (AnnotationNode a : list)
                        if (a.desc.equals("Lnet/neoforged/fml/common/Mod;") && a.values != null && modId.equals(a.values.get(a.values.indexOf("value") + 1)))
                            return node.name.replace('/', '.');
            }
        }
        throw new IllegalStateException("no @Mod(\"" + modId + "\") class in " + root);
    }

    @Override public void serverStarted(MinecraftServer server) { ServerLifecycleHooks.standinSetCurrentServer(server); }
    @Override public void serverStopped(MinecraftServer server) { ServerLifecycleHooks.standinSetCurrentServer(null); }
    @Override public void clientTick(class_310 client) { NeoForge.EVENT_BUS.post(new ClientTickEvent.Post()); }
    @Override public void renderHud(GuiGraphics graphics) { NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics)); }
    @Override public void keyPressed() { NeoForge.EVENT_BUS.post(new InputEvent.Key()); }

    @Override public class_437 modListConfig(String modId, class_437 parent) {
        ModContainer c = mods.get(modId);
        return c == null ? null : c.getCustomExtension(IConfigScreenFactory.class).map(f -> f.createScreen(c, parent)).orElse(null);
    }
}

/*
 * Entry point for NeoForge that sets up the mod's networking and startup. The constructor adds a
 * listener that registers the capture-discovery payload as client-bound. It then installs a Sender
 * that pushes CaptureDiscoveryPacket over a player's connection, and only after that calls
 * CatchIndicator.init. On the client distribution it finally loads the client hooks by reflection.
 */
package com.brarilia.catchindicator.neoforge;

import com.brarilia.catchindicator.CatchIndicator;
import com.brarilia.catchindicator.network.CaptureDiscoveryPacket;
import com.brarilia.catchindicator.network.CatchIndicatorNetwork;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.HandlerThread;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

@Mod("catchindicator")
public final class CatchIndicatorNeoForge {

    public CatchIndicatorNeoForge(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(this::registerPayloads);

        // The ServerPlayer overload sends straight away. The UUID overload first resolves the
        // player through the running server.
        CatchIndicatorNetwork.setSender(new CatchIndicatorNetwork.Sender() {
            @Override
            public void send(ServerPlayer player, CaptureDiscoveryPacket packet) {
                player.connection.send(packet);
            }

            @Override
            public void send(UUID playerUuid, CaptureDiscoveryPacket packet) {
                MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
                // With no running server the packet is silently dropped.
                if (server == null) return;
                ServerPlayer player = server.getPlayerList().getPlayer(playerUuid);
                // A UUID that matches no online player also drops the packet without error.
                if (player != null) {
                    player.connection.send(packet);
                }
            }
        });

        CatchIndicator.init();

        // A dedicated server skips this branch, so the client class is never loaded there.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            initClient(modEventBus, modContainer);
        }
    }

    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // optional() lets connections go ahead when the other side lacks this channel.
        // HandlerThread.MAIN runs the client handler on the main game thread instead of the
        // network thread.
        var registrar = event.registrar("catchindicator")
                .versioned("1.0.0")
                .optional()
                .executesOn(HandlerThread.MAIN);
        // Registered client-bound only, so the server accepts no such payload from clients.
        registrar.playToClient(
                CatchIndicatorNetwork.CAPTURE_DISCOVERY.getPayloadId(),
                CatchIndicatorNetwork.CAPTURE_DISCOVERY.getCodec(),
                (payload, context) -> CatchIndicatorNetwork.handleCaptureDiscoveryClient(payload)
        );
    }

    // Loaded reflectively so client-only classes are never touched on a dedicated server.
    private static void initClient(IEventBus modEventBus, ModContainer modContainer) {
        try {
            Class<?> clientClass = Class.forName("com.brarilia.catchindicator.neoforge.CatchIndicatorNeoForgeClient");
            Method init = clientClass.getDeclaredMethod("init", IEventBus.class, ModContainer.class);
            // This lets init be non-public, and invoke(null, ...) requires it to be static.
            init.setAccessible(true);
            init.invoke(null, modEventBus, modContainer);
        } catch (ReflectiveOperationException e) {
            // Any failure aborts mod construction, including the class or method being absent or
            // init itself throwing (wrapped as InvocationTargetException).
            throw new IllegalStateException("Failed to initialize Catch Indicator client hooks", e);
        }
    }
}

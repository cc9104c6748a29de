/*
 * Hooks the mod's client side into NeoForge. init registers a config screen factory for the mods
 * list and two mod-bus listeners: one registers the config key and one runs at client setup.
 * Client setup loads the client config from the config directory and only then adds game-bus
 * listeners for ticks, GUI rendering and key input, so none of those handlers can run before the
 * config is loaded.
 */
package com.brarilia.catchindicator.neoforge;

import com.brarilia.catchindicator.client.CatchIndicatorClientConfig;
import com.brarilia.catchindicator.client.DiscoveryToastManager;
import com.brarilia.catchindicator.client.PokemonNameRefreshScheduler;
import com.brarilia.catchindicator.client.gui.CatchIndicatorConfigScreen;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

final class CatchIndicatorNeoForgeClient {
    /**
     * Key code -1 of type KEYSYM leaves the binding unset by default, so the player must assign a
     * key before this path can open the screen.
     */
    private static final KeyMapping OPEN_CONFIG_KEY =
            new KeyMapping("key.catchindicator.open_config", InputConstants.Type.KEYSYM, -1, "category.catchindicator");

    private CatchIndicatorNeoForgeClient() {
    }

    static void init(IEventBus modEventBus, ModContainer modContainer) {
        // Lets the NeoForge mods list open the same config screen, with the screen it came from as
        // the parent.
        modContainer.registerExtensionPoint(
                IConfigScreenFactory.class,
                (IConfigScreenFactory) (container, parent) -> CatchIndicatorConfigScreen.create(parent)
        );
        modEventBus.addListener(CatchIndicatorNeoForgeClient::onClientSetup);
        modEventBus.addListener(CatchIndicatorNeoForgeClient::onRegisterKeyMappings);
    }

    private static void onClientSetup(FMLClientSetupEvent event) {
        CatchIndicatorClientConfig.load(FMLPaths.CONFIGDIR.get());
        NeoForge.EVENT_BUS.addListener(CatchIndicatorNeoForgeClient::onClientTick);
        NeoForge.EVENT_BUS.addListener(CatchIndicatorNeoForgeClient::onRenderGui);
        NeoForge.EVENT_BUS.addListener(CatchIndicatorNeoForgeClient::onKeyInput);
    }

    private static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_CONFIG_KEY);
    }

    /**
     * Runs in the Post phase of every client tick and hands the client instance to the name
     * refresh scheduler.
     */
    private static void onClientTick(ClientTickEvent.Post event) {
        PokemonNameRefreshScheduler.onClientTick(Minecraft.getInstance());
    }

    /**
     * The Post phase draws the discovery toasts over the finished HUD on each frame.
     */
    private static void onRenderGui(RenderGuiEvent.Post event) {
        DiscoveryToastManager.render(event.getGuiGraphics(), 0F);
    }

    private static void onKeyInput(InputEvent.Key event) {
        Minecraft client = Minecraft.getInstance();
        // Draining consumeClick in a loop uses up every buffered press. Presses made with no level
        // or player loaded are thrown away rather than left queued. Whatever screen is open
        // becomes the config screen's parent.
        while (OPEN_CONFIG_KEY.consumeClick()) {
            if (client.level == null || client.player == null) {
                continue;
            }
            client.setScreen(CatchIndicatorConfigScreen.create(client.screen));
        }
    }
}

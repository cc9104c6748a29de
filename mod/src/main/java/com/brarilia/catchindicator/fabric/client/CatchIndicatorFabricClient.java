package com.brarilia.catchindicator.fabric.client;

import com.brarilia.catchindicator.CatchIndicator;
import com.brarilia.catchindicator.client.CatchIndicatorClientConfig;
import com.brarilia.catchindicator.client.DiscoveryToastManager;
import com.brarilia.catchindicator.client.PokemonNameRefreshScheduler;
import com.brarilia.catchindicator.client.gui.CatchIndicatorConfigScreen;
import com.brarilia.catchindicator.network.CatchIndicatorNetwork;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_304;
import net.minecraft.class_3675;

public final class CatchIndicatorFabricClient implements ClientModInitializer {

    /**
     * Assigned once in onInitializeClient, before the tick handler that reads it is registered, so
     * the handler never sees null.
     */
    private static class_304 openConfigKey;

    /**
     * The payload type is registered once, by CatchIndicatorFabric, which Fabric also runs on a
     * client. The HUD callback ignores its tick counter and always passes 0.0F to the toast render.
     */
    @Override
    public void onInitializeClient() {
        CatchIndicator.init();
        CatchIndicatorClientConfig.load(FabricLoader.getInstance().getConfigDir());

        // Récepteur réseau client
        ClientPlayNetworking.registerGlobalReceiver(
                CatchIndicatorNetwork.CAPTURE_DISCOVERY.getPayloadId(),
                (packet, context) -> CatchIndicatorNetwork.handleCaptureDiscoveryClient(packet));

        // Keybind
        openConfigKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.catchindicator.open_config",
                class_3675.class_307.field_1668,
                -1, // GLFW_KEY_UNKNOWN = non assigné
                "category.catchindicator"));

        // Rendu toast
        HudRenderCallback.EVENT.register((graphics, tickCounter) ->
                DiscoveryToastManager.render(graphics, 0.0F));

        // Tick client — refresh noms Pokémon + ouverture config
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Runs on every client tick, before the key check and whether or not a world is
            // loaded.
            PokemonNameRefreshScheduler.onClientTick(client);
            // The loop consumes every queued press (method_1436), even when no screen can be
            // opened.
            while (openConfigKey.method_1436()) {
                // The screen opens only when both client fields are non-null. Otherwise that true
                // result goes unused.
                if (client.field_1687 != null && client.field_1724 != null) {
                    client.method_1507(CatchIndicatorConfigScreen.create(client.field_1755));
                }
            }
        });
    }
}

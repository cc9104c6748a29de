/*
 * Hooks Cobblemon's client Pokédex runAction and runIncremental to notify PokedexRefreshManager.
 * runAction is bracketed by beginPokedexAction at HEAD and endPokedexAction at TAIL. When the mod
 * is enabled, the end call runs inside a task queued on the client thread, right after
 * onPokedexAction. After runIncremental, onPokedexIncremental is likewise queued rather than
 * called directly.
 */
package com.brarilia.catchindicator.fabric.mixin;

import com.cobblemon.mod.common.api.storage.player.client.ClientInstancedPlayerData;
import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;
import com.brarilia.catchindicator.client.CatchIndicatorClientConfig;
import com.brarilia.catchindicator.client.PokedexRefreshManager;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ClientPokedexManager.Companion.class, remap = false)
public class ClientPokedexIncrementalMixin {

    @Inject(method = "runAction", at = @At("HEAD"), remap = false)
    private void catchindicator$beforeAction(ClientInstancedPlayerData data, CallbackInfo ci) {
        // When the mod is disabled at HEAD, no action is begun.
        if (!CatchIndicatorClientConfig.isEnabled()) return;
        PokedexRefreshManager.beginPokedexAction();
    }

    @Inject(method = "runIncremental", at = @At("TAIL"), remap = false)
    private void catchindicator$afterIncremental(ClientInstancedPlayerData data, CallbackInfo ci) {
        if (!CatchIndicatorClientConfig.isEnabled()) return;

        // execute queues the notification on the client thread, so it runs after runIncremental
        // has finished, not in the middle of it.
        class_310.method_1551().execute(() -> PokedexRefreshManager.onPokedexIncremental(data));
    }

    @Inject(method = "runAction", at = @At("TAIL"), remap = false)
    private void catchindicator$afterAction(ClientInstancedPlayerData data, CallbackInfo ci) {
        // If the mod is disabled by the time of TAIL, the action is still ended at once without a
        // notification. This closes a begin made while the mod was enabled.
        if (!CatchIndicatorClientConfig.isEnabled()) {
            PokedexRefreshManager.endPokedexAction();
            return;
        }

        class_310.method_1551().execute(() -> {
            // finally keeps begin and end paired even if onPokedexAction throws.
            try {
                PokedexRefreshManager.onPokedexAction(data);
            } finally {
                PokedexRefreshManager.endPokedexAction();
            }
        });
    }

}

/*
 * Hooks the client pokedex companion's update entry points so the refresh manager learns of each
 * full action and each incremental update. Before an action runs, the manager is told that one has
 * begun. Afterwards, the refresh and the matching end call are queued on the client executor, with
 * the end in a finally block so the in-progress mark clears even if the refresh throws.
 * Incremental updates only queue a refresh.
 */
package com.brarilia.catchindicator.neoforge.mixin;

import com.cobblemon.mod.common.api.storage.player.client.ClientInstancedPlayerData;
import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;
import com.brarilia.catchindicator.client.CatchIndicatorClientConfig;
import com.brarilia.catchindicator.client.PokedexRefreshManager;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ClientPokedexManager.Companion.class, remap = false)
public class ClientPokedexIncrementalMixin {
    @Inject(method = "runAction(Lcom/cobblemon/mod/common/api/storage/player/client/ClientInstancedPlayerData;)V",
            at = @At("HEAD"), remap = false)
    private void catchindicator$beforeAction(ClientInstancedPlayerData data, CallbackInfo ci) {
        if (!CatchIndicatorClientConfig.isEnabled()) {
            return;
        }
        PokedexRefreshManager.beginPokedexAction();
    }

    @Inject(method = "runIncremental(Lcom/cobblemon/mod/common/api/storage/player/client/ClientInstancedPlayerData;)V",
            at = @At("TAIL"), remap = false)
    private void catchindicator$afterIncremental(ClientInstancedPlayerData data, CallbackInfo ci) {
        if (!CatchIndicatorClientConfig.isEnabled()) {
            return;
        }
        // The data is captured by the lambda and handled on the client executor rather than inside
        // the injected method.
        Minecraft.getInstance().execute(() -> PokedexRefreshManager.onPokedexIncremental(data));
    }

    @Inject(method = "runAction(Lcom/cobblemon/mod/common/api/storage/player/client/ClientInstancedPlayerData;)V",
            at = @At("TAIL"), remap = false)
    private void catchindicator$afterAction(ClientInstancedPlayerData data, CallbackInfo ci) {
        // The end call still runs when disabled, because the begin call at HEAD may have run while
        // the setting was on; otherwise the in-progress mark could stay set.
        if (!CatchIndicatorClientConfig.isEnabled()) {
            PokedexRefreshManager.endPokedexAction();
            return;
        }
        Minecraft.getInstance().execute(() -> {
            try {
                PokedexRefreshManager.onPokedexAction(data);
            } finally {
                PokedexRefreshManager.endPokedexAction();
            }
        });
    }
}

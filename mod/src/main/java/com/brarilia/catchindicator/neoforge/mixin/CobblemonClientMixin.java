/*
 * After Cobblemon's client replaces its whole pokedex data, queues a sync of the new data for the
 * refresh manager on the client executor.
 */
package com.brarilia.catchindicator.neoforge.mixin;

import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.brarilia.catchindicator.client.CatchIndicatorClientConfig;
import com.brarilia.catchindicator.client.PokedexRefreshManager;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CobblemonClient.class, remap = false)
public class CobblemonClientMixin {
    @Inject(
            method = "setClientPokedexData(Lcom/cobblemon/mod/common/api/storage/player/client/ClientPokedexManager;)V",
            at = @At("TAIL"),
            remap = false
    )
    private void catchindicator$onClientPokedexDataSet(ClientPokedexManager newData, CallbackInfo ci) {
        if (!CatchIndicatorClientConfig.isEnabled()) {
            return;
        }
        // Sets made while a pokedex action is marked in progress are skipped, because the action
        // hook's tail queues its own refresh and a second sync for the same data is not needed.
        if (PokedexRefreshManager.isPokedexActionInProgress()) {
            return;
        }

        Minecraft.getInstance().execute(() -> PokedexRefreshManager.onPokedexSync(newData));
    }
}

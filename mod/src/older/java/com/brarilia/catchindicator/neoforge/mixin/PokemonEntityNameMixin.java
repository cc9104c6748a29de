/*
 * Replaces the names of Cobblemon Pokemon entities on the client with decorated versions built by
 * PokemonNameCache. Hooks on getName and getTitledName both pass through one decorate helper,
 * which does nothing on the server, while the mod is disabled, or for a null name. A per-entity
 * flag keeps getName undecorated while getTitledName runs. A stale cache entry asks
 * PokemonNameRefreshScheduler for a background refresh once its retry time has passed.
 */
package com.brarilia.catchindicator.neoforge.mixin;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.brarilia.catchindicator.client.CatchIndicatorClientConfig;
import com.brarilia.catchindicator.client.PokemonNameCache;
import com.brarilia.catchindicator.client.PokemonNameRefreshScheduler;

import net.minecraft.Util;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Decorates Cobblemon Pokemon names on the client.
 *
 * <p>Hooks the two name getters on {@code PokemonEntity}, {@code getName()} and
 * {@code getTitledName()}, and looks up a decorated name for each through
 * {@link PokemonNameCache} using a separate {@link PokemonNameCache.NameContext}.</p>
 */
@Mixin(PokemonEntity.class)
public abstract class PokemonEntityNameMixin {
    // Set while getTitledName() runs so the nested getName() call is left undecorated.
    @Unique
    private boolean catchindicator$buildingTitledName;

    /**
     * Runs on every return of getName and swaps in the PLAIN-context decoration.
     */
    @Inject(
        method = "getName()Lnet/minecraft/network/chat/Component;",
        at = @At("RETURN"),
        cancellable = true
    )
    private void catchindicator$decorateName(CallbackInfoReturnable<Component> cir) {
        // Inside getTitledName the plain name stays raw, so the titled result is decorated only
        // once, at its own return.
        if (catchindicator$buildingTitledName) {
            return;
        }
        cir.setReturnValue(catchindicator$decorate(cir.getReturnValue(), PokemonNameCache.NameContext.PLAIN));
    }

    /**
     * Sets the flag before getTitledName's body runs, so any getName call made while building the
     * titled name sees it.
     */
    @Inject(
        method = "getTitledName()Lnet/minecraft/network/chat/MutableComponent;",
        at = @At("HEAD")
    )
    private void catchindicator$beginTitledName(CallbackInfoReturnable<MutableComponent> cir) {
        catchindicator$buildingTitledName = true;
    }

    /**
     * Clears the flag first so later getName calls decorate again, then decorates in the TITLED
     * context.
     */
    @Inject(
        method = "getTitledName()Lnet/minecraft/network/chat/MutableComponent;",
        at = @At("RETURN"),
        cancellable = true
    )
    private void catchindicator$decorateTitledName(CallbackInfoReturnable<MutableComponent> cir) {
        catchindicator$buildingTitledName = false;
        // copy() turns the Component result back into the MutableComponent this method must
        // return.
        cir.setReturnValue(catchindicator$decorate(cir.getReturnValue(), PokemonNameCache.NameContext.TITLED).copy());
    }

    @Unique
    private Component catchindicator$decorate(Component original, PokemonNameCache.NameContext context) {
        PokemonEntity pokemonEntity = (PokemonEntity) (Object) this;
        // Server-side entities keep their real names, and only the client view changes.
        if (!pokemonEntity.level().isClientSide()) {
            return original;
        }
        if (!CatchIndicatorClientConfig.isEnabled()) {
            return original;
        }
        if (original == null) {
            return null;
        }

        // The cache entry is looked up or created from the current undecorated name, with a
        // separate slot per NameContext.
        PokemonNameCache.CacheEntry entry = PokemonNameCache.getOrCreate(pokemonEntity, original, context);
        long now = Util.getMillis();
        // Refresh requests are rate-limited: with nextAllowedRefreshMillis at 1000 and now at 950,
        // no request is sent, and the current cached value, or the original name, is shown.
        if (entry.isDirty() && entry.getNextAllowedRefreshMillis() <= now) {
            PokemonNameRefreshScheduler.requestRefresh(pokemonEntity, PokemonNameRefreshScheduler.Priority.BACKGROUND);
        }

        // Falls back to the undecorated name until the cache has built one for this context.
        Component decorated = entry.getDecoratedName(context);
        return decorated != null ? decorated : original;
    }
}

/*
 * Decorates client-side Pokémon entity names with text from PokemonNameCache: getName results in
 * the PLAIN context and getTitledName results in the TITLED context. A flag set at the head of
 * getTitledName keeps the nested getName result undecorated, and every path through the RETURN
 * hook clears it. When a cache entry asks to be refreshed and its next allowed refresh time has
 * passed, a background refresh is requested from PokemonNameRefreshScheduler.
 */
package com.brarilia.catchindicator.fabric.mixin;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.brarilia.catchindicator.client.CatchIndicatorClientConfig;
import com.brarilia.catchindicator.client.PokemonNameCache;
import com.brarilia.catchindicator.client.PokemonNameRefreshScheduler;
import com.brarilia.catchindicator.client.PokemonNameplateSuffixHelper;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PokemonEntity.class)
public abstract class PokemonEntityNameMixin {

    // Set while getTitledName runs, so the inner getName call is left undecorated
    @Unique
    private boolean catchindicator$buildingTitledName;

    @Inject(method = "getName", at = @At("RETURN"), cancellable = true)
    private void catchindicator$decorateName(CallbackInfoReturnable<class_2561> cir) {
        if (this.catchindicator$buildingTitledName) {
            return;
        }

        // decorate returns the original name on the server, when the mod is disabled, or when no
        // decorated text exists.
        cir.setReturnValue(this.catchindicator$decorate(cir.getReturnValue(), PokemonNameCache.NameContext.PLAIN));
    }

    @Inject(method = "getTitledName", at = @At("HEAD"))
    private void catchindicator$beginTitledName(CallbackInfoReturnable<class_5250> cir) {
        this.catchindicator$buildingTitledName = true;
    }

    @Inject(method = "getTitledName", at = @At("RETURN"), cancellable = true)
    private void catchindicator$decorateTitledName(CallbackInfoReturnable<class_5250> cir) {
        // Casting through Object is needed because the mixin class is not declared as a
        // PokemonEntity.
        PokemonEntity pokemonEntity = (PokemonEntity) (Object) this;
        // On the server or when the mod is disabled, the flag is cleared and the titled name is
        // returned unchanged.
        if (!pokemonEntity.method_37908().method_8608() || !CatchIndicatorClientConfig.isEnabled()) {
            this.catchindicator$buildingTitledName = false;
            return;
        }

        class_2561 original = cir.getReturnValue();
        // For alpha-marked Pokémon, the titled result is replaced by a fresh getName (method_5477) call. The
        // flag is still set during that call, so it comes back undecorated. finally clears the
        // flag even if it throws.
        if (PokemonNameplateSuffixHelper.hasAlphaMark(pokemonEntity.getPokemon())) {
            try {
                original = pokemonEntity.method_5477();
            } finally {
                this.catchindicator$buildingTitledName = false;
            }
        } else {
            this.catchindicator$buildingTitledName = false;
        }

        // Copies the decorated text into a mutable text, matching getTitledName's return type.
        cir.setReturnValue(this.catchindicator$decorate(original, PokemonNameCache.NameContext.TITLED).method_27661());
    }

    @Unique
    private class_2561 catchindicator$decorate(class_2561 original, PokemonNameCache.NameContext context) {
        PokemonEntity pokemonEntity = (PokemonEntity) (Object) this;
        if (!pokemonEntity.method_37908().method_8608()) {
            return original;
        }

        if (!CatchIndicatorClientConfig.isEnabled()) {
            return original;
        }

        // A null name returns null without touching the cache.
        if (original == null) {
            return null;
        }

        PokemonNameCache.CacheEntry entry = PokemonNameCache.getOrCreate(pokemonEntity, original, context);
        // Requests a refresh only when the entry asks for one and the millisecond clock has
        // reached its next allowed time. For example, a next allowed time of 5000 skips at 4999
        // and requests at 5000.
        if (entry.shouldRefreshWhenRendered() && entry.getNextAllowedRefreshMillis() <= class_156.method_658()) {
            PokemonNameRefreshScheduler.requestRefresh(pokemonEntity, PokemonNameRefreshScheduler.Priority.BACKGROUND);
        }

        class_2561 decorated = entry.getDecoratedName(context);
        // Falls back to the undecorated name when the entry has no text for this context.
        return decorated != null ? decorated : original;
    }

}

/*
 * Decorates Pokémon entity names on the client by injecting into PokemonEntity. The getName and
 * getTitledName results are replaced with cached decorated names, each under its own name context,
 * and any cache entry that asks for it is queued for a background refresh. A per-entity flag is
 * set at the start of getTitledName and cleared at its return. While it is set, getName stays
 * undecorated, so a titled name is decorated only once.
 */
package com.brarilia.catchindicator.neoforge.mixin;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.brarilia.catchindicator.client.CatchIndicatorClientConfig;
import com.brarilia.catchindicator.client.PokemonNameCache;
import com.brarilia.catchindicator.client.PokemonNameRefreshScheduler;
import com.brarilia.catchindicator.client.PokemonNameplateSuffixHelper;

import net.minecraft.Util;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PokemonEntity.class)
public abstract class PokemonEntityNameMixin {
    /**
     * This is true only between the HEAD and RETURN injections of a getTitledName call on this
     * entity.
     */
    @Unique
    private boolean catchindicator$buildingTitledName;

    @Inject(method = "getName()Lnet/minecraft/network/chat/Component;", at = @At("RETURN"), cancellable = true)
    private void catchindicator$decorateName(CallbackInfoReturnable<Component> cir) {
        // Skipping here stops a getName call nested in getTitledName from getting PLAIN decoration
        // that the TITLED pass would then decorate a second time.
        if (catchindicator$buildingTitledName) {
            return;
        }

        cir.setReturnValue(catchindicator$decorate(
                cir.getReturnValue(),
                PokemonNameCache.NameContext.PLAIN
        ));
    }

    @Inject(method = "getTitledName()Lnet/minecraft/network/chat/MutableComponent;", at = @At("HEAD"))
    private void catchindicator$beginTitledName(CallbackInfoReturnable<MutableComponent> cir) {
        catchindicator$buildingTitledName = true;
    }

    @Inject(method = "getTitledName()Lnet/minecraft/network/chat/MutableComponent;", at = @At("RETURN"), cancellable = true)
    private void catchindicator$decorateTitledName(CallbackInfoReturnable<MutableComponent> cir) {
        PokemonEntity pokemonEntity = (PokemonEntity) (Object) this;
        Component original = cir.getReturnValue();

        // For alpha-marked Pokémon on an enabled client, the titled result is dropped. getName
        // becomes the base for TITLED decoration instead, and it is still undecorated because the
        // flag is set.
        if (pokemonEntity.level().isClientSide()
                && CatchIndicatorClientConfig.isEnabled()
                && PokemonNameplateSuffixHelper.hasAlphaMark(pokemonEntity.getPokemon())) {
            // The finally clears the flag even if getName throws. Otherwise every later getName
            // call on this entity would stay undecorated.
            try {
                original = pokemonEntity.getName();
            } finally {
                catchindicator$buildingTitledName = false;
            }
        } else {
            catchindicator$buildingTitledName = false;
        }

        // copy() turns the cached or original Component into the MutableComponent that
        // getTitledName has to return.
        cir.setReturnValue(catchindicator$decorate(
                original,
                PokemonNameCache.NameContext.TITLED
        ).copy());
    }

    @Unique
    private Component catchindicator$decorate(
            Component original,
            PokemonNameCache.NameContext context
    ) {
        // Casting through Object is the usual Mixin way to reach the target instance, because the
        // mixin class is not a PokemonEntity at compile time.
        PokemonEntity pokemonEntity = (PokemonEntity) (Object) this;

        // Names built on the server, or with the feature turned off, come back unchanged, so only
        // client-side display names differ.
        if (!pokemonEntity.level().isClientSide()) {
            return original;
        }

        if (!CatchIndicatorClientConfig.isEnabled()) {
            return original;
        }

        // A null name is passed through rather than given a cache entry.
        if (original == null) {
            return null;
        }

        PokemonNameCache.CacheEntry entry =
                PokemonNameCache.getOrCreate(pokemonEntity, original, context);

        long now = Util.getMillis();

        // Only entries that ask for a refresh (dirty, or owned with the party ball option) and are
        // past their next allowed time are re-requested, so repeated lookups don't queue early.
        if (entry.shouldRefreshWhenRendered() && entry.getNextAllowedRefreshMillis() <= now) {
            PokemonNameRefreshScheduler.requestRefresh(
                    pokemonEntity,
                    PokemonNameRefreshScheduler.Priority.BACKGROUND
            );
        }

        Component decorated = (Component) entry.getDecoratedName(context);

        // If the entry has no decorated text for this context yet, the caller still gets the
        // original name.
        return decorated != null
                ? decorated
                : original;
    }
}

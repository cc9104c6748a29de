/*
 * Lets outdated discovery toasts be retired: each toast records a discovery session value when it
 * is constructed, then on every tick and render asks whether that session is obsolete. An obsolete
 * toast is marked dead with its tick body skipped, and its render is skipped so it draws nothing
 * more. @Pseudo allows the target class to be absent when the mixin is built.
 */
package com.brarilia.catchindicator.neoforge.compat.fancytoasts;

import com.brarilia.catchindicator.client.FancyToastsCompat;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "net/bivrik/fancytoasts/client/toast/FancyAdvancementToast", remap = false)
public abstract class FancyToastsDiscoverySessionMixin {
    @Shadow
    private boolean isDead;

    @Unique
    private long catchindicator$discoverySession;

    @Inject(method = "<init>", at = @At("RETURN"))
    private void catchindicator$rememberDiscoverySession(
            Minecraft client,
            @Coerce Object generalConfig,
            @Coerce Object display,
            ResourceLocation soundId,
            ResourceLocation backgroundId,
            ResourceLocation frameId,
            CallbackInfo ci
    ) {
        // Runs at RETURN so the session is recorded once the constructor has finished.
        this.catchindicator$discoverySession = FancyToastsCompat.getDiscoveryToastSession(display);
    }

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void catchindicator$expireOldDiscovery(CallbackInfo ci) {
        if (FancyToastsCompat.isObsoleteDiscoveryToast(this.catchindicator$discoverySession)) {
            this.isDead = true;
            // Cancelling at HEAD stops the original tick body from running for an obsolete toast.
            ci.cancel();
        }
    }

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void catchindicator$skipOldDiscovery(CallbackInfo ci) {
        if (FancyToastsCompat.isObsoleteDiscoveryToast(this.catchindicator$discoverySession)) {
            ci.cancel();
        }
    }
}

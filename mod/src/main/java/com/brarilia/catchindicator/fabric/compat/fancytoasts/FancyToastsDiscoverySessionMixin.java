/*
 * Mixes into another mod's advancement toast class, applied only when that class exists. When a
 * toast is built, it records a discovery session number that FancyToastsCompat derives from the
 * toast's display object. On each tick and render it asks FancyToastsCompat whether that session
 * is obsolete. If it is, tick marks the toast dead and is cancelled, and render draws nothing.
 */
package com.brarilia.catchindicator.fabric.compat.fancytoasts;

import com.brarilia.catchindicator.client.FancyToastsCompat;

import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "net.bivrik.fancytoasts.client.toast.FancyAdvancementToast", remap = false)
public abstract class FancyToastsDiscoverySessionMixin {

    @Shadow
    private boolean isDead;

    /**
     * Written once in the constructor hook and read by the tick and render hooks.
     */
    @Unique
    private long catchindicator$discoverySession;

    @Inject(method = "<init>", at = @At("RETURN"))
    private void catchindicator$rememberDiscoverySession(
            class_310 client,
            @Coerce Object generalConfig,
            @Coerce Object display,
            class_2960 soundId,
            class_2960 backgroundId,
            class_2960 frameId,
            CallbackInfo ci
    ) {
        this.catchindicator$discoverySession = FancyToastsCompat.getDiscoveryToastSession(display);
    }

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void catchindicator$expireOldDiscovery(CallbackInfo ci) {
        if (FancyToastsCompat.isObsoleteDiscoveryToast(this.catchindicator$discoverySession)) {
            // Sets the shadowed isDead field before cancelling, so the rest of tick is skipped for
            // an obsolete toast.
            this.isDead = true;
            ci.cancel();
        }
    }

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void catchindicator$skipOldDiscovery(CallbackInfo ci) {
        // Render is checked separately, so an obsolete toast draws nothing even in frames before
        // tick has marked it dead.
        if (FancyToastsCompat.isObsoleteDiscoveryToast(this.catchindicator$discoverySession)) {
            ci.cancel();
        }
    }
}

/*
 * Replaces the item-icon draw in a toast animation so a discovery toast can show its Pokemon
 * instead, and falls back to the item when that call returns false. For discovery toasts only, it
 * also takes over description drawing. Each shadowed description line is drawn centred across the
 * toast width in the style's colour, faded by guiAlpha, and then the original method is cancelled.
 */
package com.brarilia.catchindicator.fabric.compat.fancytoasts;

import com.brarilia.catchindicator.client.DiscoveryToastManager;
import com.brarilia.catchindicator.client.FancyToastsCompat;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2583;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5251;
import net.minecraft.class_5481;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Draws the Pokemon in place of a discovery toast's item icon, and centres its description. */
@Pseudo
@Mixin(targets = "net.bivrik.fancytoasts.client.toast.animation.FancyToastAnimation", remap = false)
public abstract class FancyToastAnimationMixin {

    /**
     * These fields are read from the animation, so the replacement description uses its own lines,
     * width, alpha, font and style.
     */
    @Shadow
    private List<class_5481> descriptionLines;

    @Shadow
    private int toastWidth;

    @Shadow
    private float guiAlpha;

    @Shadow
    private class_327 font;

    @Shadow
    private class_2583 descriptionStyle;

    @Redirect(method = "drawIcon", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_332;method_51427(Lnet/minecraft/class_1799;II)V"))
    private void catchindicator$drawDiscoveryPokemon(class_332 graphics, class_1799 iconStack, int x, int y) {
        // An item icon is 16 pixels square; the Pokemon takes its place.
        if (!FancyToastsCompat.renderDiscoveryToastPokemon(iconStack, graphics, x, y, 16, this.guiAlpha)) {
            // The Pokemon was not drawn, so the normal item icon is drawn instead.
            graphics.method_51427(iconStack, x, y);
        }
    }

    @Inject(method = "drawDescription", at = @At("HEAD"), cancellable = true)
    private void catchindicator$centerDiscoveryDescription(class_332 graphics, float partialTick, CallbackInfo ci) {
        // Toasts that are not discovery toasts keep the original description drawing.
        if (!FancyToastsCompat.isDiscoveryToastAnimation(this)) {
            return;
        }
        class_5251 color = this.descriptionStyle.method_10973();
        // A style with no colour falls back to white, and the alpha byte is set to opaque before
        // guiAlpha fades it.
        int argb = DiscoveryToastManager.faded(0xFF000000 | (color == null ? 0xFFFFFF : color.method_27716()), this.guiAlpha);
        // Lines start below the header, one font line apart, as in a vanilla toast.
        for (int i = 0; i < this.descriptionLines.size(); i++) {
            class_5481 line = this.descriptionLines.get(i);
            graphics.method_51430(this.font, line, FancyToastsCompat.centeredTextX(this.font, this.toastWidth, line),
                    18 + i * this.font.field_2000, argb, false);
        }
        // Cancelling stops the original method from drawing the lines a second time.
        ci.cancel();
    }
}

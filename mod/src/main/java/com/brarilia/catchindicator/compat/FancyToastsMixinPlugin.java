/*
 * Decides once whether the fancy-toast mixins can apply by reading the bytecode of the animation
 * and toast classes and checking that each expected field, method and constructor signature is
 * present. The first shouldApplyMixin call runs the check and caches the answer in the instance
 * field, and later calls return that cached value. The answer is also copied to a static flag,
 * which other code reads through isSupported. Where alternatives are listed, either Mojang-named
 * or intermediary-named descriptors for game types are accepted, so the check holds under both
 * namings.
 */
package com.brarilia.catchindicator.compat;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.MixinService;

public final class FancyToastsMixinPlugin implements IMixinConfigPlugin {
    private static final String TOAST_CLASS = "net.bivrik.fancytoasts.client.toast.FancyAdvancementToast";
    private static final String ANIMATION_CLASS = "net.bivrik.fancytoasts.client.toast.animation.FancyToastAnimation";

    /**
     * Written only by shouldApplyMixin and volatile so readers on other threads see the result; it
     * stays false until the first check has run.
     */
    private static volatile boolean supported;

    /**
     * Null means not yet checked; after that, the same answer is returned for every target and
     * mixin pair this plugin is asked about.
     */
    private Boolean compatible;

    public static boolean isSupported() {
        return supported;
    }

    @Override
    public void onLoad(String mixinPackage) {
    }

    @Override
    public String getRefMapperConfig() {
        // No refmap is supplied for these mixins.
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        if (compatible != null) {
            return compatible;
        }

        try {
            IClassBytecodeProvider bytecode = MixinService.getService().getBytecodeProvider();
            // The animation class is read first, and because of the short-circuit the toast class
            // is not read if it fails. Any failure to load or inspect either class is caught below
            // and counts as incompatible rather than aborting mixin setup.
            compatible = supportsAnimation(bytecode.getClassNode(ANIMATION_CLASS, false))
                    && supportsToast(bytecode.getClassNode(TOAST_CLASS, false));
        } catch (ClassNotFoundException | IOException | LinkageError | RuntimeException exception) {
            compatible = false;
        }

        supported = compatible;
        return supported;
    }

    static boolean supportsToast(ClassNode target) {
        return hasField(target, "isDead", "Z")
                && hasMethod(target, "tick", "()V")
                && (hasToastConstructor(target, "Lnet/minecraft/client/Minecraft;", "Lnet/minecraft/resources/ResourceLocation;")
                || hasToastConstructor(target, "Lnet/minecraft/class_310;", "Lnet/minecraft/class_2960;"))
                && (hasMethod(target, "render", "(Lnet/minecraft/client/gui/GuiGraphics;F)V")
                || hasMethod(target, "render", "(Lnet/minecraft/class_332;F)V"));
    }

    private static boolean hasToastConstructor(ClassNode target, String client, String resourceId) {
        // Matches a constructor taking the client, general config data, the advancement display,
        // then three values of the resource-id type, and returning void.
        return hasMethod(target, "<init>", "(" + client
                + "Lnet/bivrik/fancytoasts/client/config/data/GeneralConfigData;"
                + "Lnet/bivrik/fancytoasts/platform/utility/AdvancementDisplay;"
                + resourceId.repeat(3) + ")V");
    }

    static boolean supportsAnimation(ClassNode target) {
        return hasField(target, "descriptionLines", "Ljava/util/List;")
                && hasField(target, "toastWidth", "I")
                && hasField(target, "guiAlpha", "F")
                && hasField(target, "display", "Lnet/bivrik/fancytoasts/platform/utility/AdvancementDisplay;")
                && (hasField(target, "font", "Lnet/minecraft/client/gui/Font;")
                || hasField(target, "font", "Lnet/minecraft/class_327;"))
                && (hasField(target, "descriptionStyle", "Lnet/minecraft/network/chat/Style;")
                || hasField(target, "descriptionStyle", "Lnet/minecraft/class_2583;"))
                && hasMethod(target, "drawIcon", "(Lnet/bivrik/fancytoasts/platform/utility/GuiContext;F)V")
                && (hasMethod(target, "drawDescription", "(Lnet/minecraft/client/gui/GuiGraphics;F)V")
                || hasMethod(target, "drawDescription", "(Lnet/minecraft/class_332;F)V"));
    }

    private static boolean hasField(ClassNode target, String name, String descriptor) {
        // Both name and descriptor must match exactly, so a field with the right name but a
        // different type does not count.
        return target.fields.stream().anyMatch(field -> field.name.equals(name) && field.desc.equals(descriptor));
    }

    private static boolean hasMethod(ClassNode target, String name, String descriptor) {
        return target.methods.stream().anyMatch(method -> method.name.equals(name) && method.desc.equals(descriptor));
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        // Adds no mixins beyond those the config file lists.
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName,
                         IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName,
                          IMixinInfo mixinInfo) {
    }
}

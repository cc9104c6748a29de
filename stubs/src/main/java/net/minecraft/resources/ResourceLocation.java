// Stand-in for Minecraft's ResourceLocation (Mojang name of class_2960).
package net.minecraft.resources;

import net.minecraft.class_2960;

public class ResourceLocation extends class_2960 {
    /**
     * Public here; Minecraft's constructor is private.
     */
    public ResourceLocation(String namespace, String path) {
        super(namespace, path);
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return (ResourceLocation) method_60655(namespace, path);
    }

    public String getPath() {
        return method_12832();
    }
}

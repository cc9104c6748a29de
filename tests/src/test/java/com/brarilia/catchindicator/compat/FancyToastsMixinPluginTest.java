/*
 * Builds bare ASM class nodes that hold only member names and descriptors, with no code, and feeds
 * them to the plugin's supportsToast and supportsAnimation checks. Each test starts from a node
 * the check accepts, then changes one name or type to show that the check rejects it.
 */
package com.brarilia.catchindicator.compat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodNode;

/** The plugin's bytecode checks that decide whether the FancyToasts mixin may apply. */
class FancyToastsMixinPluginTest {
    /**
     * Descriptor prefix for the FancyToasts package; callers add the rest of the class path and
     * the closing semicolon.
     */
    private static final String FT = "Lnet/bivrik/fancytoasts/";

    /**
     * Each pair is a name, then a descriptor. Fields get private access and methods public, with
     * no signature, value or exceptions.
     */
    private static ClassNode node(String[][] fields, String[][] methods) {
        ClassNode node = new ClassNode();
        for (String[] f : fields) node.fields.add(new FieldNode(Opcodes.ACC_PRIVATE, f[0], f[1], null, null));
        for (String[] m : methods) node.methods.add(new MethodNode(Opcodes.ACC_PUBLIC, m[0], m[1], null, null));
        return node;
    }

    /**
     * A toast-like class with one boolean field of the given name, a tick method, and a
     * constructor taking a client, the config data, the advancement display and three ids. It also
     * has a render method taking graphics and a float.
     */
    private static ClassNode toast(String client, String id, String graphics, String deadField) {
        return node(new String[][] {{deadField, "Z"}}, new String[][] {
                {"tick", "()V"},
                {"<init>", "(" + client + FT + "client/config/data/GeneralConfigData;" + FT
                        + "platform/utility/AdvancementDisplay;" + id + id + id + ")V"},
                {"render", "(" + graphics + "F)V"}});
    }

    @Test
    void toastIsCheckedUnderEitherNamingAndNeedsEveryMember() {
        // Every type here uses the numbered class names.
        assertTrue(FancyToastsMixinPlugin.supportsToast(toast("Lnet/minecraft/class_310;",
                "Lnet/minecraft/class_2960;", "Lnet/minecraft/class_332;", "isDead")));
        // The same members, written with the readable class names instead.
        assertTrue(FancyToastsMixinPlugin.supportsToast(toast("Lnet/minecraft/client/Minecraft;",
                "Lnet/minecraft/resources/ResourceLocation;", "Lnet/minecraft/client/gui/GuiGraphics;", "isDead")));
        // Only the boolean field's name changes, and that alone makes the check fail.
        assertFalse(FancyToastsMixinPlugin.supportsToast(toast("Lnet/minecraft/class_310;",
                "Lnet/minecraft/class_2960;", "Lnet/minecraft/class_332;", "dead")));
        // Names of one naming may not mix with the other's in the constructor.
        assertFalse(FancyToastsMixinPlugin.supportsToast(toast("Lnet/minecraft/class_310;",
                "Lnet/minecraft/resources/ResourceLocation;", "Lnet/minecraft/class_332;", "isDead")));
    }

    @Test
    void animationNeedsItsFieldsAndDrawMethods() {
        // drawIcon takes the FancyToasts GuiContext and drawDescription takes a graphics type,
        // each with a float.
        String[][] methods = {{"drawIcon", "(" + FT + "platform/utility/GuiContext;F)V"},
                {"drawDescription", "(Lnet/minecraft/class_332;F)V"}};
        String[][] fields = {{"descriptionLines", "Ljava/util/List;"}, {"toastWidth", "I"}, {"guiAlpha", "F"},
                {"display", FT + "platform/utility/AdvancementDisplay;"}, {"font", "Lnet/minecraft/class_327;"},
                {"descriptionStyle", "Lnet/minecraft/network/chat/Style;"}};
        assertTrue(FancyToastsMixinPlugin.supportsAnimation(node(fields, methods)));
        // The name stays the same but the descriptor changes from F to I, so the field's type is
        // checked, not just its name.
        fields[2] = new String[] {"guiAlpha", "I"};
        assertFalse(FancyToastsMixinPlugin.supportsAnimation(node(fields, methods)));
    }
}

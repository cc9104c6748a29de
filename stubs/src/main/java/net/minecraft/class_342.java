// Stand-in for Minecraft's class_342 (TextFieldWidget): holds editable text and reports changes.
package net.minecraft;

import standin.text.TextDump;

public class class_342 extends class_339 {
    private String text = "";
    private boolean editable = true;
    private int editableColor = 0xE0E0E0;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_1888(boolean editable) {
        this.editable = editable;
    }

    public void method_1868(int color) {
        editableColor = color;
    }

    public String method_1882() {
        return text;
    }

    /**
     * Stores the text as given, unlike Minecraft, which applies the field's filter and length
     * limit and notifies its change listener.
     */
    public void method_1852(String text) {
        this.text = text;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        return field_22763 && inside(mouseX, mouseY);
    }

    @Override
    protected String kind() {
        return "textfield";
    }

    @Override
    protected String content() {
        return TextDump.quote(text) + String.format(" #%06X", editableColor & 0xFFFFFF) + (editable ? "" : " readonly");
    }
}

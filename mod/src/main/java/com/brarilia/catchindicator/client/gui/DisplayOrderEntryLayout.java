/*
 * Computes where one row's right-hand button sits and how wide it and the left label may be, from
 * the row width and the measured text widths. The button is sized first, and the label gets
 * whatever is left, with every value clamped at zero.
 */
package com.brarilia.catchindicator.client.gui;

final class DisplayOrderEntryLayout {
    static final int LABEL_LEFT_INSET = 8;
    static final int BUTTON_MAX_WIDTH = 110;

    private static final int BUTTON_MIN_WIDTH = 20;
    private static final int BUTTON_TEXT_PADDING = 16;
    private static final int LABEL_BUTTON_GAP = 8;
    private static final int BUTTON_RIGHT_INSET = 4;

    private DisplayOrderEntryLayout() {
    }

    static Result calculate(int entryWidth, int labelTextWidth, int buttonTextWidth) {
        int width = Math.max(0, entryWidth);
        int desiredButtonWidth = Math.min(BUTTON_MAX_WIDTH, Math.max(BUTTON_MIN_WIDTH, buttonTextWidth + BUTTON_TEXT_PADDING));
        int maximumButtonWidth = Math.max(0, width - LABEL_LEFT_INSET - LABEL_BUTTON_GAP - BUTTON_RIGHT_INSET);
        // Example: entryWidth 200 and button text 50 give a desired width of 66 and a maximum of
        // 180, so the button is 66 wide at x 130, and the label may take up to 114.
        int buttonWidth = Math.min(desiredButtonWidth, maximumButtonWidth);
        int buttonX = Math.max(0, width - buttonWidth - BUTTON_RIGHT_INSET);
        int availableLabelWidth = Math.max(0, buttonX - LABEL_LEFT_INSET - LABEL_BUTTON_GAP);
        int labelWidth = Math.min(Math.max(0, labelTextWidth), availableLabelWidth);
        return new Result(buttonX, buttonWidth, labelWidth);
    }

    record Result(int buttonX, int buttonWidth, int labelWidth) {
    }
}

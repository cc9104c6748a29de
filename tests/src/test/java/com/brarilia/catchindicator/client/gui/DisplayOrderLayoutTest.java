/*
 * Checks the sizes returned by DisplayOrderEntryLayout.calculate, and the check the editor screen
 * uses to decide whether its hint text must be wrapped again.
 */
package com.brarilia.catchindicator.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_2477;
import net.minecraft.class_3300;

import org.junit.jupiter.api.Test;

/** The display-order entry's layout and the editor's hint rewrap rule. */
class DisplayOrderLayoutTest {
    @Test
    void layoutSizesTheButtonFirstAndGivesTheLabelTheRest() {
        // Each Result is compared whole, so all three sizes must match for the given inputs.
        assertEquals(new DisplayOrderEntryLayout.Result(130, 66, 114), DisplayOrderEntryLayout.calculate(200, 150, 50));
        // A long button text is capped at 110; a narrow entry squeezes the button to nothing.
        assertEquals(new DisplayOrderEntryLayout.Result(86, 110, 70), DisplayOrderEntryLayout.calculate(200, 300, 500));
        assertEquals(new DisplayOrderEntryLayout.Result(16, 0, 0), DisplayOrderEntryLayout.calculate(20, 40, 50));
    }

    @Test
    void hintIsRewrappedOnlyWhenLanguageOrResourcesChange() {
        class_2477 language = class_2477.method_10517();
        class_3300 resources = new class_3300() {
        };
        // The same language and resources as previous and current values mean nothing changed.
        assertFalse(DisplayOrderEditorScreen.hintNeedsRefresh(language, resources, language, resources));
        // Null previous values, as before any hint has been wrapped, need a refresh.
        assertTrue(DisplayOrderEditorScreen.hintNeedsRefresh(null, null, language, resources));
        // A new, empty resource object counts as a change even with the same language, so the
        // comparison goes by instance.
        assertTrue(DisplayOrderEditorScreen.hintNeedsRefresh(language, resources, language, new class_3300() {
        }));
    }
}

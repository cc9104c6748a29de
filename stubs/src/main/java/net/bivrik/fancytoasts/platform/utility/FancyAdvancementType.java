// Stand-in for FancyToasts' FancyAdvancementType; FancyToasts is not available here.
package net.bivrik.fancytoasts.platform.utility;

import net.bivrik.fancytoasts.core.Color;

public enum FancyAdvancementType {
    TASK(AdvancementType.TASK, 0xFFFF00),
    GOAL(AdvancementType.GOAL, 0xFFFF00),
    CHALLENGE(AdvancementType.CHALLENGE, 0xFF88FF);

    private final AdvancementType conventionalType;
    private final Color titleColor;

    FancyAdvancementType(AdvancementType conventionalType, int titleColor) {
        this.conventionalType = conventionalType;
        this.titleColor = new Color(titleColor);
    }

    public AdvancementType getConventionalType() { return conventionalType; }

    public Color getTitleColor() { return titleColor; }

    public Color getDescriptionColor() { return new Color(0xFFFFFF); }
}

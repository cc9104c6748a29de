// Stand-in for FancyToasts' FancyAdvancementType; FancyToasts is not available here.
package net.bivrik.fancytoasts.platform.utility;

import net.bivrik.fancytoasts.core.Color;

public enum FancyAdvancementType {
    TASK(AdvancementType.TASK, 0xFFFF00);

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

// Stand-in for FancyToasts' AdvancementDisplay (what one toast shows); FancyToasts is not available here.
package net.bivrik.fancytoasts.platform.utility;

import net.bivrik.fancytoasts.core.Color;
import net.minecraft.class_1799;
import net.minecraft.class_2561;

public class AdvancementDisplay {
    public final class_1799 icon;
    public final class_2561 title, description, header;
    public final Color titleColor, descriptionColor;
    public final AdvancementType type;

    public AdvancementDisplay(class_1799 icon, class_2561 title, class_2561 description, class_2561 header, Color titleColor, Color descriptionColor, AdvancementType type) {
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.header = header;
        this.titleColor = titleColor;
        this.descriptionColor = descriptionColor;
        this.type = type;
    }
}

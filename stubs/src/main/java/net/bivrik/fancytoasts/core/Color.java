// Stand-in for FancyToasts' Color (an RGB colour); FancyToasts is not available here.
package net.bivrik.fancytoasts.core;

public final class Color {
    private final int rgb;

    public Color(int rgb) { this.rgb = rgb & 0xFFFFFF; }

    public int getRGB() { return rgb; }

    // The colour with an alpha from 0 to 1, as an ARGB int for drawing.
    public int withAlpha(float alpha) { return Math.round(Math.max(0F, Math.min(1F, alpha)) * 255F) << 24 | rgb; }
}

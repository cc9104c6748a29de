// Stand-in for FancyToasts' general settings; FancyToasts is not available here.
package net.bivrik.fancytoasts.client.config.data;

public class GeneralConfigData {
    private final long displayTimeMs = 5000L;

    public long getDisplayTimeMs() { return displayTimeMs; }
}

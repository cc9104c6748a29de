// Stand-in for FancyToasts' AdvancementType (the vanilla advancement frames); FancyToasts is not available here.
package net.bivrik.fancytoasts.platform.utility;

public enum AdvancementType { TASK }

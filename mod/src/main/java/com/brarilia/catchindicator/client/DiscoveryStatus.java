package com.brarilia.catchindicator.client;

import java.util.Locale;

/**
 * How far the player has discovered a species: never met, seen, or caught.
 */
public enum DiscoveryStatus {
    UNKNOWN,
    SEEN,
    CAUGHT;

    /**
     * Reads a status string as sent in the discovery payload, ignoring case. Null, blank or any
     * other string gives UNKNOWN.
     */
    public static DiscoveryStatus fromString(String value) {
        if (value == null) {
            return UNKNOWN;
        }
        return switch (value.trim().toUpperCase(Locale.ROOT)) {
            case "SEEN" -> SEEN;
            case "CAUGHT" -> CAUGHT;
            default -> UNKNOWN;
        };
    }
}

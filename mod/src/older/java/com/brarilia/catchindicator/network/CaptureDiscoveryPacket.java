/*
 * Carries one Pokédex discovery as four strings: species, form, new status and previous status.
 * Encode writes them in that order and decode reads them back in the same order. No field is ever
 * null. A three-string payload still decodes, because previousStatus falls back to "UNKNOWN" when
 * no bytes remain.
 */
package com.brarilia.catchindicator.network;

import com.cobblemon.mod.common.api.net.NetworkPacket;

import net.minecraft.class_2960;
import net.minecraft.class_9129;

/**
 * Paquet de synchronisation d'une découverte Pokédex.
 */
public final class CaptureDiscoveryPacket implements NetworkPacket<CaptureDiscoveryPacket> {

    /**
     * The same id is returned by getId and used by CatchIndicatorNetwork to register the packet.
     */
    public static final class_2960 ID =
            class_2960.method_60655("catchindicator", "capture_discovery");

    private final String speciesId;
    private final String formName;
    private final String status;
    private final String previousStatus;

    /**
     * An omitted status defaults to "CAUGHT", and the previous status then defaults to "UNKNOWN".
     */
    public CaptureDiscoveryPacket(String speciesId, String formName) {
        this(speciesId, formName, "CAUGHT");
    }

    public CaptureDiscoveryPacket(String speciesId, String formName, String status) {
        this(speciesId, formName, status, "UNKNOWN");
    }

    public CaptureDiscoveryPacket(String speciesId, String formName, String status, String previousStatus) {
        // A null argument becomes "", not the constructor default. So new
        // CaptureDiscoveryPacket("x", "f", "SEEN", null) stores previousStatus "" rather than
        // "UNKNOWN".
        this.speciesId = speciesId == null ? "" : speciesId;
        this.formName = formName == null ? "" : formName;
        this.status = status == null ? "" : status;
        this.previousStatus = previousStatus == null ? "" : previousStatus;
    }

    public static CaptureDiscoveryPacket decode(class_9129 buffer) {
        String speciesId = buffer.method_19772();
        String formName = buffer.method_19772();
        String status = buffer.method_19772();
        // If the buffer is exhausted after three strings, the fourth is not read.
        String previousStatus = buffer.readableBytes() > 0 ? buffer.method_19772() : "UNKNOWN";
        return new CaptureDiscoveryPacket(speciesId, formName, status, previousStatus);
    }

    @Override
    public class_2960 getId() {
        return ID;
    }

    @Override
    public void encode(class_9129 buffer) {
        // This write order must match the read order in decode. Reordering these lines would swap
        // field values on the receiving side.
        buffer.method_10814(speciesId);
        buffer.method_10814(formName);
        buffer.method_10814(status);
        buffer.method_10814(previousStatus);
    }

    public String speciesId() {
        return speciesId;
    }

    public String formName() {
        return formName;
    }

    public String status() {
        return status;
    }

    public String previousStatus() {
        return previousStatus;
    }
}

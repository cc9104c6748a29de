/*
 * Client-bound payload that carries four strings: species id, form name, status and previous
 * status. The shorter constructors fill in "CAUGHT" for status and "UNKNOWN" for previous status,
 * and nulls become empty strings. encode writes the fields in the same order that decode reads
 * them, so the two must change together.
 */
package com.brarilia.catchindicator.network;

import com.cobblemon.mod.common.api.net.NetworkPacket;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public final class CaptureDiscoveryPacket implements NetworkPacket<CaptureDiscoveryPacket> {
    /**
     * Payload id "catchindicator:capture_discovery", returned by getId and used by the network
     * registration.
     */
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("catchindicator", "capture_discovery");

    private final String speciesId;
    private final String formName;
    private final String status;
    private final String previousStatus;

    public CaptureDiscoveryPacket(String speciesId, String formName) {
        this(speciesId, formName, "CAUGHT");
    }

    public CaptureDiscoveryPacket(String speciesId, String formName, String status) {
        this(speciesId, formName, status, "UNKNOWN");
    }

    public CaptureDiscoveryPacket(String speciesId, String formName, String status, String previousStatus) {
        // Normalising null to "" means encode always has a real string to write for every field.
        this.speciesId = speciesId == null ? "" : speciesId;
        this.formName = formName == null ? "" : formName;
        this.status = status == null ? "" : status;
        this.previousStatus = previousStatus == null ? "" : previousStatus;
    }

    public static CaptureDiscoveryPacket decode(RegistryFriendlyByteBuf buffer) {
        String speciesId = buffer.readUtf();
        String formName = buffer.readUtf();
        String status = buffer.readUtf();
        // The previous status is optional on the wire. A buffer that holds only species, form and
        // status is empty after the third read, so it decodes with previousStatus "UNKNOWN".
        String previousStatus = buffer.readableBytes() > 0 ? buffer.readUtf() : "UNKNOWN";
        return new CaptureDiscoveryPacket(speciesId, formName, status, previousStatus);
    }

    @Override
    public ResourceLocation getId() {
        return ID;
    }

    @Override
    public void encode(RegistryFriendlyByteBuf buffer) {
        // All four strings are always written, so packets built here always include the previous
        // status.
        buffer.writeUtf(speciesId);
        buffer.writeUtf(formName);
        buffer.writeUtf(status);
        buffer.writeUtf(previousStatus);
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

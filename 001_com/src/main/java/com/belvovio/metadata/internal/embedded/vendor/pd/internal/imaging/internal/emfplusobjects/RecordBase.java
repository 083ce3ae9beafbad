/*
 * Abstract base that gives every record its own PackedVersion header, created with the default
 * signature and revision 2 and replaceable through setHeader.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

public abstract class RecordBase extends ImageObject {
    private PackedVersion packedHeader = new PackedVersion();

    protected RecordBase() {
    }

    public final PackedVersion getHeader() {
        return this.packedHeader;
    }

    public final void setHeader(PackedVersion value) {
        this.packedHeader = value;
    }
}

package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;

/**
 * Represents ID3v2 private frame
 */
@Deprecated
public final class PrivateFrame extends TagFrame {
    private String ownerIdentifier;
    private byte[] binaryData;

    /**
     * Creates new instance of private frame
     *
     * @param ownerIdentifier Owner identifier
     * @param data            Binary data
     */
    public PrivateFrame(String ownerIdentifier, byte[] data) {
        // A missing data array is rejected; the owner identifier is not checked and may be null.
        iK.g(data, "data");

        this.setOwnerIdenfitier(ownerIdentifier);
        this.setBinaryData(data);

        // PRIV is the ID3v2 frame identifier for private frames.
        this.setName("PRIV");
    }

    /**
     * Gets owner identifier
     */
    public final String getOwnerIdenfitier() {
        return this.ownerIdentifier;
    }

    /**
     * Sets owner identifier
     *
     * @param value Owner identifier
     */
    public final void setOwnerIdenfitier(String value) {
        this.ownerIdentifier = value;
    }

    /**
     * Gets private binary data
     */
    public final byte[] getBinaryData() {
        return this.binaryData;
    }

    /**
     * Sets private binary data
     */
    public final void setBinaryData(byte[] value) {
        // The array is stored without copying, so later changes by the caller show through.
        this.binaryData = value;
    }

    @Override
    public String getFormattedValue() {
        // Only the owner identifier is shown as the value; the binary data is left out.
        return this.getOwnerIdenfitier();
    }

    /**
     * Returns a string that represents the current object.
     *
     * @return A string that represents the current object.
     */
    @Override
    public String toString() {
        return StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "{0}, owner id: {1}", super.toString(), this.getOwnerIdenfitier());
    }
}

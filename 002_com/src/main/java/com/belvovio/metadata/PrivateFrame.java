package com.belvovio.metadata;

/**
 * Represents the private (tag module) frame.
 */
public final class PrivateFrame extends TagFrame {
    private String ownerIdentifier;
    private byte[] binaryData;

    /**
     * Initializes a new instance of the {@link PrivateFrame} class.
     * @param ownerIdenfitier  The owner identifier.
     * @param data              The data block.
     * @throws ArgumentNullException Thrown if {@code data} is {@code null}.
     */
    public PrivateFrame(String ownerIdenfitier, byte[] data) {
        // data must not be null; the check runs before any field is set.
        iL.b(data, "data");

        setOwnerIdenfitier(ownerIdenfitier);
        setBinaryData(data);
        // The frame name is always PRIV, whatever the arguments are.
        setName("PRIV");
    }

    /**
     * Gets the owner identifier.
     */
    public final String getOwnerIdenfitier() {
        return ownerIdentifier;
    }

    /**
     * Sets the owner identifier.
     */
    public final void setOwnerIdenfitier(String value) {
        ownerIdentifier = value;
    }

    /**
     * Gets the private data block.
     */

    public final byte[] getBinaryData() {
        return binaryData;
    }

    /**
     * Sets the private data block.
     */

    public final void setBinaryData(byte[] value) {
        binaryData = value;
    }

    /**
     * Returns the owner identifier as a frame data.
     */

    public String getFormattedValue() {
        // Only the owner identifier is shown as the value; the binary data is left out.
        return getOwnerIdenfitier();
    }
	public String toString() {
		return com.belvovio.metadata.internal.c.a.ms.e.as.a(dr.mv, "{0}, owner id: {1}", super.toString(), getOwnerIdenfitier());
	}
}

package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.ResourceBlock;

/**
 * Represents ICC untagged profile flag resource.
 */
public final class IccUntaggedResource extends ResourceBlock {

    private byte profile;

    public IccUntaggedResource() {
        super();
        // Resource ID 0x0411 selects this block; writeData emits exactly one byte for it.
        setID((short) 0x0411);
    }

    /**
     * Gets the size in bytes of data.
     */
    @Override
    public int getDataSize() {
        // The flag is written as a single byte, so the size is fixed at 1 regardless of its value.
        return 1;
    }

    @Override
    public int getMinimalVersion() {
        return 5;
    }

    /**
     * Gets untagged profile flag.
     */
    public byte getProfile() {
        return profile;
    }

    /**
     * Sets untagged profile flag.
     */
    public void setProfile(byte value) {
        profile = value;
    }

    @Override
    protected void writeData(StreamContainer s) {
        // One byte, matching getDataSize; any value in the byte range is written unchanged.
        s.writeByte(profile);
    }
}

/*
 * Models resource block 0x0430, a raw byte array of layer group enabled ids written as-is.
 * getDataSize reports one byte per id; when no array is set it installs a single zero byte first,
 * so calling it before writeData writes one zero byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.ResourceBlock;

/**
 * Represents layer groups enabled resource.
 */
public final class LayerGroupsEnabledResource extends ResourceBlock {
    private byte[] ids;

    public LayerGroupsEnabledResource()
    {
        super();
        setID((short) 0x0430);
    }

    @Override
    public int getDataSize() {
        if (getIDs() != null) {
            return getIDs().length;
        }
        ids = new byte[1];
        return 1;
    }

    @Override
    public int getMinimalVersion() {
        return 8;
    }

    /**
     * Gets layer group enabled ids.
     */
    public byte[] getIDs() {
        return ids;
    }

    /**
     * Sets layer group enabled ids.
     */
    public void setIDs(byte[] value) {
        ids = value;
    }

    @Override
    protected void writeData(StreamContainer s) {
        byte[] data = getIDs();
        // The array is written unchanged, so the output length equals the array length reported by
        // getDataSize.
        s.write(data);
    }
}

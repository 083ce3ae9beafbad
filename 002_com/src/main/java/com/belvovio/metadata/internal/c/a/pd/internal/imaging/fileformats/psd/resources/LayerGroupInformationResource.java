/*
 * Models resource block 0x0402, an array of 16-bit layer group values. writeData emits each value
 * big-endian in two bytes, in array order, and getDataSize reports two bytes per entry. When no
 * array is set, getDataSize first installs a single zero entry, so calling it before writeData
 * writes two zero bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BigEndianConverter;

/**
 * Represents layer group information resource.
 */
public final class LayerGroupInformationResource extends ResourceBlock {
    private short[] groups;

    public LayerGroupInformationResource()
    {
        super();
        setID((short) 0x0402);
    }

    @Override
    public int getDataSize() {
        if (getGroups() != null) {
            return getGroups().length * 2;
        }
        groups = new short[1];
        return 2;
    }

    @Override
    public int getMinimalVersion() {
        return 5;
    }

    /**
     * Gets layer groups.
     */
    public short[] getGroups() {
        return groups;
    }

    /**
     * Sets layer groups.
     */
    public void setGroups(short[] value) {
        groups = value;
    }

    @Override
    protected void writeData(StreamContainer s)
    {
        short[] data = getGroups();
        // Example: groups {1, 258} is written as 00 01 01 02, four bytes, matching getDataSize.
        for (short num : data) {
            byte[] value = BigEndianConverter.toBytes(num);
            s.write(value);
        }
    }
}

/*
 * Models resource block 0x0400, holding a single 16-bit target layer index written big-endian, so
 * its data is always two bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BigEndianConverter;

/**
 * Represents layer state information.
 */
public final class LayerStateInformationResource extends ResourceBlock {
    /**
     * Stored as a 16-bit value, so indexes above 32767 cannot be represented.
     */
    private short layerIndex;
    
    public LayerStateInformationResource()
    {
        super();
        setID((short) 0x0400);
    }

    @Override
    public int getDataSize() {
        return 2;
    }

    @Override
    public int getMinimalVersion() {
        return 5;
    }

    /**
     * Gets target layer index.
     */
    public short getLayerIndex() {
        return layerIndex;
    }

    /**
     * Sets target layer index.
     */
    public void setLayerIndex(short value) {
        layerIndex = value;
    }

    @Override
    protected void writeData(StreamContainer s)
    {
        // Two bytes, high byte first: index 5 becomes 00 05, matching the fixed size of 2.
        byte[] value = BigEndianConverter.toBytes(layerIndex);
        s.write(value);
    }
}

/*
 * Models resource block 0x042D: a 16-bit count followed by that many 32-bit layer ids, all
 * big-endian. The count field, not the array length, drives both getDataSize and writeData, so
 * setCount and setLayerIds must agree before the block is written.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BigEndianConverter;

/**
 * Represents layer selection id's resource.
 */
public final class LayerSelectionIdsResource extends ResourceBlock {

    private short count;

    private int[] layerIds;

    public LayerSelectionIdsResource() 
    {
        super();
        setID((short) 0x042D);
    }

    @Override
    public int getDataSize() {
        // Two bytes for the count plus four per id; for example, a count of 3 gives 2 + 12 = 14
        // bytes.
        return 2 + (count * 4);
    }

    @Override
    public int getMinimalVersion() {
        return 7;
    }

    /**
     * Gets number of layers.
     */
    public short getCount() {
        return count;
    }

    /**
     * Sets number of layers.
     */
    public void setCount(short value) {
        count = value;
    }

    /**
     * Gets array of layer IDs.
     */
    public int[] getLayerIds() {
        return layerIds;
    }

    /**
     * Sets array of layer IDs.
     */
    public void setLayerIds(int[] value) {
        layerIds = value;
    }

    @Override
    protected void writeData(StreamContainer s) {
        final short length = count;

        byte[] header = BigEndianConverter.toBytes(length);
        s.write(header);

        int[] data = getLayerIds();
        // Only the first count ids are written, so layerIds must hold at least that many entries.
        for (int i = 0; i < length; i++) {
            byte[] value = BigEndianConverter.toBytes(data[i]);
            s.write(value);
        }
    }
}

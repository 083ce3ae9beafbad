/*
 * Image resource block with ID 1013 that carries an opaque halftone byte array. getDataSize
 * reports a fixed 72 bytes whatever the array holds, and writeData writes the stored array
 * unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.ResourceBlock;

/**
 * This Class defines halftone information resource values.
 */
public final class ColorHalftoneInformationResource extends ResourceBlock {
    public ColorHalftoneInformationResource() {
        setID((short) 1013);
    }

    private byte[] halftoneData;

    @Override
    public int getDataSize() {
        return 72;
    }

    @Override
    public int getMinimalVersion() {
        return 5;
    }

    public byte[] getHalftoneData() {
        return halftoneData;
    }

    /**
     * Sets halftone data value.
     *
     * @param value
     */
    public void setHalftoneData(byte[] value) {
        halftoneData = value;
    }

    @Override
    protected void writeData(StreamContainer container) {
        container.write(getHalftoneData());
    }
}

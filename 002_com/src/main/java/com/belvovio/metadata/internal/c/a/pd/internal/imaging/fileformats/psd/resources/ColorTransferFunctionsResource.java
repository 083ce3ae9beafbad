/*
 * Image resource block with ID 1016 that carries an opaque color transfer byte array. getDataSize
 * reports a fixed 112 bytes whatever the array holds, and writeData writes the stored array
 * unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.ResourceBlock;

/**
 * This Class defines color transfer function values.
 */
public final class ColorTransferFunctionsResource extends ResourceBlock {
    public ColorTransferFunctionsResource() {
        setID((short) 1016);
    }

    private byte[] colorTransferData;

    @Override
    public int getDataSize() {
        return 112;
    }

    @Override
    public int getMinimalVersion() {
        return 5;
    }

    public byte[] getColorTransferData() {
        return colorTransferData;
    }

    /**
     * Sets color transfer functions value.
     *
     * @param value
     */
    public void setColorTransferData(byte[] value) {
        colorTransferData = value;
    }

    @Override
    protected void writeData(StreamContainer container) {
        container.write(getColorTransferData());
    }
}

/*
 * Stores one boolean under resource ID 1040 and writes it as a single byte, 1 for true and 0 for
 * false, so getDataSize is fixed at 1; the minimal version it reports is 5.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.ResourceBlock;

/**
 * Watermark.
 *
 */
public final class WatermarkResource extends ResourceBlock {
    private boolean watermark;

    public WatermarkResource() {
        this.setID((short)1040);
    }

    @Override
    public int getDataSize() {
        return 1;
    }

    @Override
    public int getMinimalVersion() {
        return 5;
    }

    public boolean isWatermark() {
        return this.watermark;
    }

    public void setWatermark(boolean value) {
        this.watermark = value;
    }

    @Override
    protected void lI(final StreamContainer streamContainer) {
        byte temp_writer = this.watermark ? (byte) 1 : (byte) 0;
        streamContainer.writeByte(temp_writer);
    }
}

package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.BitConverter;

/**
 * This Class defines global angle of the Image Resource Blocks.
 */
public final class GlobalAngleResource extends ResourceBlock {
    public GlobalAngleResource() {
        setID((short) 1037);
    }

    private int globalAngle;

    @Override
    public int getDataSize() {
        return 4;
    }

    @Override
    public int getMinimalVersion() {
        return 5;
    }

    public int getGlobalAngle() {
        return globalAngle;
    }

    /**
     * Sets value of the global angle of the Image Resource Blocks.
     *
     * @param value
     */
    public void setGlobalAngle(int value) {
        globalAngle = value;
    }

    /**
     * Writes global angle of the Image Resource Blocks to stream.
     *
     * @param writer
     */
    @Override
    protected void writeData(StreamContainer writer) {
        // The angle is written as the 4 bytes BitConverter gives for an int, which matches the
        // fixed data size of 4.
        writer.write(BitConverter.getBytes(getGlobalAngle()));
    }
}

package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.BitConverter;

/**
 * This Class defines global altitude resource values.
 */
public final class GlobalAltitudeResource extends ResourceBlock {
    public GlobalAltitudeResource() {
        setID((short) 1049);
    }

    private int altitude;

    @Override
    public int getDataSize() {
        return 4;
    }

    @Override
    public int getMinimalVersion() {
        return 6;
    }

    public int getAltitude() {
        return altitude;
    }

    /**
     * Sets global altitude value.
     *
     * @param value
     */
    public void setAltitude(int value) {
        altitude = value;
    }

    /**
     * Writes global altitude resource values to stream.
     *
     * @param writer
     */
    @Override
    protected void writeData(StreamContainer writer) {
        // The altitude is written as the 4 bytes BitConverter gives for an int, which matches the
        // fixed data size of 4.
        writer.write(BitConverter.getBytes(getAltitude()));
    }
}

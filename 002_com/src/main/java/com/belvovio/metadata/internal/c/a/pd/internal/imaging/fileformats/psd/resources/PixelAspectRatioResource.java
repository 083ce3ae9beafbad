/*
 * Models resource block 0x0428, holding a 32-bit version followed by a 64-bit double aspect ratio,
 * both written big-endian, for a fixed 12 bytes of data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BigEndianConverter;

public final class PixelAspectRatioResource extends ResourceBlock {

    private int version;

    private double aspectRatio;

    public PixelAspectRatioResource()
    {
        super();
        setID((short) 0x0428);
    }

    @Override
    public int getDataSize() {
        // Four bytes for the int version plus eight for the double ratio.
        return 12;
    }

    @Override
    public int getMinimalVersion() {
        return 8;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int value) {
        version = value;
    }

    public double getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(double value) {
        aspectRatio = value;
    }

    @Override
    protected void writeData(StreamContainer s) {
        // The order is part of the layout: the version fills the first four bytes and the ratio
        // the last eight.
        byte[] value = BigEndianConverter.toBytes(version);
        s.write(value);

        value = BigEndianConverter.toBytes(aspectRatio);
        s.write(value);
    }
}

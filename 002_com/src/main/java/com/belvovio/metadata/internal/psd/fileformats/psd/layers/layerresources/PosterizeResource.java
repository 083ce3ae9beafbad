/*
 * Stores a single posterize level count, defaulting to 4, and writes it as the body of a layer
 * resource after the common header.
 */
package com.belvovio.metadata.internal.psd.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.imaging.core.psd.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.ArrayWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.layerdata.LengthUtils;

public class PosterizeResource extends LayerResourceBase {
    private short levels;

    public PosterizeResource() {
        this.levels = (short) 4;
    }

    public final short getLevels() {
        return this.levels;
    }

    /**
     * The bounds are inclusive: 2 and 255 are accepted, while values such as 1 or 256 throw
     * ArgumentException and leave the current value unchanged.
     */
    public final void setLevels(short value) {
        if (value < (short) 2 || value > (short) 255) {
            throw new ArgumentException("An integer between 2 and 255 is required.");
        }
        this.levels = value;
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getKey() {
        return 1886352244;
    }

    @Override
    public int getLength() {
        return 4;
    }

    @Override
    public void write(RandomAccessStream stream, int padding) {
        // Unlike LayerResourceBase.write, the body comes from levels rather than from the raw
        // data, which this class never sets. The position after the header is passed to
        // LengthUtils.writeLength.
        writeHeader(stream);
        long startPosition = stream.getPosition();
        stream.write(ArrayWriter.toBytes(getLevels()));
        LengthUtils.writeLength(stream, startPosition);
    }
}

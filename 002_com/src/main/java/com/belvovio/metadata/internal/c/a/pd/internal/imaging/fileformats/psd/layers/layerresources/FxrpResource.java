/*
 * Stores a pair of double coordinates for a layer resource and serializes them as 16 bytes.
 * Loading reads x from the first eight bytes and y from the next eight. save writes the resource
 * header and then x and y in that same order, so the byte-array constructor can read back what
 * save wrote after the header.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.IntegerBytes;

/**
 * Resource with a signature data block of "8BIM" and a key of "fxrp". The data
 * for the key is 16 bytes long and contains the two double fields x and y.
 */
public class FxrpResource extends LayerResource {
    public static final int TYPE_TOOL_KEY = 1719169648; // fxrp

    private double x;
    private double y;

    public FxrpResource(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public FxrpResource() {
        this(0, 0);
    }

    public FxrpResource(byte[] data) {
        // Any length other than 16 is rejected before reading, so both 8-byte reads stay inside
        // the array.
        if (data.length != 16)
            throw new PsdImageArgumentException("Invalid Fxrp Resource value");

        this.x = IntegerBytes.readDouble(data, 0);
        this.y = IntegerBytes.readDouble(data, 8);
    }

    // Gets the x-coordinate.
    public final double getX() {
        return x;
    }

    public final void setX(double value) {
        x = value;
    }

    // Gets the y-coordinate.
    public final double getY() {
        return y;
    }

    public final void setY(double value) {
        y = value;
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getKey() {
        return TYPE_TOOL_KEY;
    }

    @Override
    public int getLength() {
        // Fixed at 16, the size of the two doubles, whatever values they hold.
        return 16;
    }

    @Override
    public int getPsdVersion() {
        return 5;
    }

    @Override
    public void save(StreamContainer container, int psdVersion) {
        // The header goes first, and the two doubles follow it directly with nothing between them.
        this.writeHeader(container);

        byte[] bX = IntegerBytes.getBytes(this.x);
        byte[] bY = IntegerBytes.getBytes(this.y);

        container.write(bX);
        container.write(bY);
    }
}

package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

/**
 * Payload of two big-endian doubles, X at offset 0 and Y at offset 8, which gives 16 bytes.
 */
public class ReferencePointResource extends ResourceBlock {
    /**
     * The type identifier
     */
    public static final int TYPE_ID = 1719169648;

    /**
     * Initializes a new instance of the {@link ReferencePointResource} class.
     */
    public ReferencePointResource() {
        this(0.0, 0.0);
    }

    private double pointX;
    private double pointY;

    /**
     * Initializes a new instance of the {@link ReferencePointResource} class.
     *
     * @param x the x
     * @param y the y
     */
    public ReferencePointResource(double x, double y) {
        this.pointX = x;
        this.pointY = y;
    }

    /**
     * Initializes a new instance of the {@link ReferencePointResource} class.
     *
     * @param data the data
     */
    public ReferencePointResource(byte[] data) {
        // Exactly 16 bytes are required to hold both doubles.
        if (data.length != 16) {
            throw new ImagingException("Invalid Fxrp Resource value");
        }

        this.pointX = BigEndianConverter.readDouble(data, 0);
        this.pointY = BigEndianConverter.readDouble(data, 8);
    }

    /**
     * Gets the X.
     */
    public final double getX() {
        return this.pointX;
    }

    /**
     * Sets the X.
     *
     * @param value the value
     */
    public final void setX(double value) {
        this.pointX = value;
    }

    /**
     * Gets the Y.
     */
    public final double getY() {
        return this.pointY;
    }

    /**
     * Sets the Y.
     *
     * @param value the value
     */
    public final void setY(double value) {
        this.pointY = value;
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getId() {
        return TYPE_ID;
    }

    @Override
    public int getLength() {
        return 16;
    }

    @Override
    public int getDataSize() {
        return 5;
    }

    @Override
    public void writeData(DataStream stream, int startIndex) {
        // The base writes its own part to the stream before the two doubles. Reordering these
        // lines would change the layout.
        this.write(stream);
        byte[] x = BigEndianConverter.toBytes(this.pointX);
        byte[] y = BigEndianConverter.toBytes(this.pointY);
        stream.write(x);
        stream.write(y);
    }

}

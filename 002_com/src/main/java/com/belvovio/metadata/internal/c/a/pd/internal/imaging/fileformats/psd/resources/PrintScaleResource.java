/*
 * Models resource block 0x0426: a 16-bit style followed by x location, y location and scale as
 * 32-bit floats, all written big-endian in that order. Setters only store values; nothing is
 * validated or converted until writeData serializes them, and getDataSize reports the fixed
 * 14-byte total.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BigEndianConverter;

/**
 * Represents print scale resource.
 */
public final class PrintScaleResource extends ResourceBlock {

    private short style;

    private float xLocation;

    private float yLocation;

    private float scale;

    public PrintScaleResource() {
        super();
        setID((short) 0x0426);
    }

    @Override
    public int getDataSize() {
        // Two bytes for the style plus three floats of four bytes each: 2 + 12 = 14.
        return 14;
    }

    @Override
    public int getMinimalVersion() {
        return 7;
    }

    /**
     * Gets the print scale style.
     */
    public short getStyle() {
        return style;
    }

    /**
     * Sets the print scale style.
     */
    public void setStyle(short value) {
        style = value;
    }

    /**
     * Gets x location.
     */
    public float getXLocation() {
        return xLocation;
    }

    /**
     * Sets x location.
     */
    public void setXLocation(float value) {
        xLocation = value;
    }

    /**
     * Gets y location.
     */
    public float getYLocation() {
        return yLocation;
    }

    /**
     * Sets y location.
     */
    public void setYLocation(float value) {
        yLocation = value;
    }

    /**
     * Gets scale factor.
     */
    public float getScale() {
        return scale;
    }

    /**
     * Sets scale factor.
     */
    public void setScale(float value) {
        scale = value;
    }

    @Override
    protected void writeData(StreamContainer s) {
        // Style comes first; changing the order of these writes changes the byte layout, since
        // nothing here tags the fields.
        byte[] buffer = BigEndianConverter.toBytes(style);
        s.write(buffer);

        // Each float goes through BigEndianConverter, so x, y and scale each take four bytes with
        // the most significant byte first.
        buffer = BigEndianConverter.toBytes(xLocation);
        s.write(buffer);

        buffer = BigEndianConverter.toBytes(yLocation);
        s.write(buffer);

        buffer = BigEndianConverter.toBytes(scale);
        s.write(buffer);
    }
}

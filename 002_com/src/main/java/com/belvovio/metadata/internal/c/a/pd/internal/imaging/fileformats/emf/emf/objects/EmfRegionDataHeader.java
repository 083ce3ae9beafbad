package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

/**
 * Defines a header for a region of the drawing area.
 */

public final class EmfRegionDataHeader extends EmfObject {

    private int size;
    private int type;
    private int countRects;
    /**
     * Starts as an empty rectangle so setBounds can copy into it without a null check.
     */
    private Rectangle bounds = new Rectangle();
    private int rgnSize;

    /**
     * Gets the size, in bytes, of the EmfRegionDataHeader object.
     * MUST be 0x00000020.
     */
    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        // The header is always 32 bytes; any other size throws and the field keeps its old value.
        if (size != 0x00000020) {
            throw new ArgumentOutOfRangeException("value");
        }
        this.size = size;
    }

    /**
     * Gets the type of the region.
     * MUST be 0x00000001.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        // Only type 1 is accepted; other values throw.
        if (type != 0x00000001) {
            throw new ArgumentOutOfRangeException("value");
        }
        this.type = type;
    }

    /**
     * Gets the number of rectangles in the region.
     */
    public int getCountRects() {
        return countRects;
    }

    public void setCountRects(int countRects) {
        this.countRects = countRects;
    }

    /**
     * Gets the size, in bytes,  the data in the Data field of the EmfRegionData object.
     * MUST be set to the number of rectangles in the region multiplied by 16.
     */
    public int getRgnSize() {
        return rgnSize;
    }

    public void setRgnSize(int rgnSize) {
        this.rgnSize = rgnSize;
    }

    /**
     * Gets the upper-left and lower-right corners of a bounding rectangle, in logical units, for the region.
     */
    public Rectangle getBounds() {
        return bounds;
    }

    public void setBounds(Rectangle bounds) {
        // Copies the values into the stored rectangle instead of keeping the caller's object, so
        // later changes by the caller do not reach the header.
        bounds.CloneTo(this.bounds);
    }
}

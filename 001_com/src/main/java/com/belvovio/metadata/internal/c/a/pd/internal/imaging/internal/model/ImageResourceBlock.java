/*
 * Holds the shared state of resource blocks: a name, its encoded bytes, a position, optional
 * bounds, flags and per-character indices. Subclasses fill these fields when they read or build a
 * block and serialize them back, while this class only exposes accessors and a byte-slicing
 * helper.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;

import java.awt.Point;
import java.awt.Rectangle;

public abstract class ImageResourceBlock {
    Point location;
    String name = null;
    byte[] data = null;
    int flags;
    Rectangle bounds;
    int[] indices;

    /**
     * Copies length bytes starting at pos into a new array, e.g. pos 4 and length 3 return b[4],
     * b[5] and b[6]. Length 0 yields an empty array, and a range past the end of b throws
     * ArrayIndexOutOfBoundsException rather than ImagingException.
     */
    public static byte[] subBytes(byte[] b, int pos, int length) throws ImagingException {
        byte[] result = new byte[length];

        for (int i = 0; i < length; ++i) {
            result[i] = b[pos++];
        }
        return result;
    }

    public void setLocation(Point location) {
        this.location = location;
    }

    /**
     * @return the location
     */
    public Point getLocation() {
        return location;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBounds(Rectangle bounds) {
        this.bounds = bounds;
    }

    /**
     * @return the bounds
     */
    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * @param data the data to set
     */
    public void setData(byte[] data) {
        // Stores the reference itself, so the caller and the block share one array afterwards.
        this.data = data;
    }

    /**
     * @return the data
     */
    public byte[] getData() {
        // Returns the stored array itself, not a copy.
        return data;
    }

    public int getFlags() {
        return this.flags;
    }

    public int[] getIndices() {
        return indices;
    }
}

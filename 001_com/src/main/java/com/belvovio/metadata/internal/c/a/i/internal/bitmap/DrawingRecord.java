/*
 * Holds the fields shared by the text drawing records: an anchor point, the decoded text, its
 * encoded bytes, flags, a bounding rectangle and optional per-character spacing. Subclasses fill
 * these fields from a byte buffer or from their constructors.
 */
package com.belvovio.metadata.internal.c.a.i.internal.bitmap;

import com.belvovio.metadata.internal.shared.drawing.imaging.internal.exceptions.CodecException;

import java.awt.Point;
import java.awt.Rectangle;

public abstract class DrawingRecord {
    Point location;
    /**
     * Stays null unless a subclass sets it; TextOutRecord.parse fills only data.
     */
    String text = null;
    byte[] data = null;             //encoded text bytes
    int flags;
    Rectangle bounds;
    int[] spacing;                    //optional character spacing values

    public DrawingRecord() {
    }

    public void setLocation(Point location) {
        this.location = location;
    }

    public Point getLocation() {
        return location;
    }

    public String getText() {
        return text;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getFlags() {
        return flags;
    }

    public int[] getSpacing() {
        return spacing;
    }

    /**
     * Returns a new array holding length bytes starting at offset; a source shorter than offset
     * plus length ends in ArrayIndexOutOfBoundsException.
     */
    public static byte[] copyBytes(byte[] source, int offset, int length) throws CodecException {
        byte[] buff = new byte[length];
        for (int i = 0; i < length; i++)
            buff[i] = source[offset++];
        return buff;
    }
}

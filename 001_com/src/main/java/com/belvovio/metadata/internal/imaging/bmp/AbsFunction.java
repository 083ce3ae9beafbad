/*
 * Holds the fields shared by the text records that LogFontRecord and TextRecord fill from binary
 * buffers: a location, the decoded text with its raw bytes, an option-flags word, optional bounds
 * and per-character spacing. Subclasses assign the package-private fields directly while reading,
 * and callers read them back through the getters.
 */
package com.belvovio.metadata.internal.imaging.bmp;

import com.belvovio.metadata.internal.imaging.awt.elements.internal.exceptions.ConversionException;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Base class for text records.
 * 
 */
public abstract class AbsFunction {
    
    /**
     * Location
     */
    Point location;
    
    /**
     * Text
     */
    String text = null;
    
    /**
     * Data
     */
    byte[] data = null;
    
    /**
     * Option flags of the record.
     */
    int length;
    
    /**
     * Bounds.
     */
    Rectangle bounds;
    
    /**
     * Spacing.
     */
    int[] spacing;
    
    public AbsFunction() {}
    
    /**
     * Copies the requested bytes of an array into a new array.
     * @param source the byte[]
     * @param offset the int
     * @param length the int 
     * @return the byte[]
     * @throws ConversionException 
     */
    public static byte[] copyBytes(byte[] source, int offset, int length) throws ConversionException {
        // Copies source[offset] through source[offset + length - 1], reusing length as the
        // exclusive end index, so offset 4 and length 3 copy indexes 4, 5 and 6; a range past the
        // end of source raises ArrayIndexOutOfBoundsException, and length 0 yields an empty array.
        byte[] result = new byte[length];
        length += offset;
        for (int i = 0, j = offset; j < length; j++, i++) {
            result[i] = source[j];
        }
        return result;
    }

    public void setLocation(Point value) {
        this.location = value;
    }

    public Point getLocation() {
        return this.location;
    }

    public String getText() {
        return this.text;
    }

    public Rectangle getBounds() {
        return this.bounds;
    }

    public void setData(byte[] value) {
        data = value;
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }

    public int[] getSpacing() {
        return spacing;
    }
}

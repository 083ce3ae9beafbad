/*
 * Parses the placeable header. It checks a 32-bit magic number, reads the bounds rectangle and the
 * units per inch, and validates the header with an XOR checksum over its 16-bit words. Bounds with
 * a negative width or height are turned into a positive size, and flippedX or flippedY records the
 * mirror. read returns 22, the header length the caller skips.
 */
package com.belvovio.metadata.internal.imaging.drawing.elements.internal.headers;

import com.belvovio.metadata.internal.imaging.drawing.elements.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.elements.internal.io.BinaryUtils;
import java.awt.Rectangle;

/**
 * The WMF placeable header
 */
public final class PlaceableHeader {
    /**
     * Gets or sets the value, indicating whether the X axis is flipped
     */
    boolean flippedX = false;

    /**
     * Gets or sets the value, indicating whether the Y axis is flipped
     */
    boolean flippedY = false;

    /**
     * Set by read, which makes its width and height non-negative.
     */
    public Rectangle bounds;

    public short unitsPerInch;

    public int read(byte[] data, int offset) throws ImageException2 {
        // Check magic number
        if (BinaryUtils.readInt(data, offset) != 0x9AC6CDD7) {
            throw new ImageException2("Error reading WMFPlaceableHeader");
        }

        short checksum = BinaryUtils.readShort(data, offset);
        offset += 2;

        int left1 = BinaryUtils.readShort(data, offset);
        offset += 2;
        checksum ^= (short) left1;

        int left2 = BinaryUtils.readShort(data, offset);
        offset += 2;
        checksum ^= (short) left2;

        // The words of the bounds are read again below for the checksum
        bounds = BinaryUtils.readRectangle16(data, offset);

        int height1 = BinaryUtils.readShort(data, offset);
        offset += 2;
        checksum ^= (short) height1;

        int width1 = BinaryUtils.readShort(data, offset);
        offset += 2;
        checksum ^= (short) width1;

        int right1 = BinaryUtils.readShort(data, offset);
        offset += 2;
        checksum ^= (short) right1;

        int bottom1 = BinaryUtils.readShort(data, offset);
        offset += 2;
        checksum ^= (short) bottom1;

        // A negative width means the box runs right to left. For example, x 100 and width -40
        // become x 60 and width 40.
        if (bounds.width < 0) {
            bounds.x += bounds.width;
            bounds.width = -bounds.width;
            flippedX = true;
        }

        // The same normalisation applies vertically: y 50 and height -20 become y 30 and height
        // 20, with flippedY set.
        if (bounds.height < 0) {
            bounds.y += bounds.height;
            bounds.height = -bounds.height;
            flippedY = true;
        }

        // Read Inch
        unitsPerInch = BinaryUtils.readShort(data, offset);
        offset += 2;

        // The raw value enters the checksum before any default is applied.
        checksum ^= unitsPerInch;

        // Zero or negative units fall back to 1440 per inch. Because this runs after the checksum
        // step, the default does not affect validation.
        if (unitsPerInch < 1) {
            unitsPerInch = 1440;
        }

        BinaryUtils.readInt(data, offset);

        int reserved1 = BinaryUtils.readShort(data, offset);
        offset += 2;
        checksum ^= (short) reserved1;

        int reserved2 = BinaryUtils.readShort(data, offset);
        offset += 2;
        checksum ^= (short) reserved2;

        int check = BinaryUtils.readShort(data, offset);
        checksum ^= (short) check;

        // All the XORed words, including the stored check word, must cancel to zero; otherwise the
        // header is rejected.
        if (checksum != 0) {
            throw new ImageException2("Error reading WMFPlaceableHeader");
        }

        BinaryUtils.readShort(data, offset);
        return 22;
    }
}

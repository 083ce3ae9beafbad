/*
 * Holds a text record either built from a string, encoded with a given charset into data, or read
 * from a buffer of 16-bit fields. Records built with bounds carry the ETO.CLIPPED flag and keep
 * spacing only when there is one value per character. Reading fills location, option flags,
 * optional bounds, raw bytes and whatever spacing fits before the record's end, but leaves text
 * unset.
 */
package com.belvovio.metadata.internal.imaging.bmp;

import com.belvovio.metadata.internal.imaging.awt.elements.internal.binary.BinaryUtils;
import com.belvovio.metadata.internal.imaging.awt.elements.internal.exceptions.ConversionException;
import com.belvovio.metadata.internal.imaging.awt.elements.internal.text.ETO;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Text record with location, optional bounds and spacing.
 */
public final class TextRecord extends AbsFunction {
    
    public TextRecord()
    {
    }

    /**
     * Initialize new instance of the TextRecord.
     * @param text  the String
     * @param charset the Charset
     * @param location the Point
     */
    public TextRecord(String text, java.nio.charset.Charset charset, Point location) {
        super();
        // The charset encodes the string, and the bytes remaining in the buffer are copied into
        // data; unmappable characters become the charset's replacement bytes.
        java.nio.ByteBuffer bytes = charset.encode(text);
        this.data = new byte[bytes.remaining()];
        bytes.get(this.data);
        this.location = location;
        this.text = text;
    }

    /**
     * Initialize new instance of the TextRecord with bounds and not additional spacings.
     * @param text  the String
     * @param charset the Charset
     * @param bounds  the Rectangle
     */
    public TextRecord(String text, java.nio.charset.Charset charset, Rectangle bounds) {
        this(text, charset, bounds, null);
    }

    /**
     * Initialize new instance of the TextRecord with bounds and additional spacings.
     * @param text  the String
     * @param charset the Charset
     * @param bounds  the Rectangle
     * @param spacing the int[] 
     */
    public TextRecord(String text, java.nio.charset.Charset charset, Rectangle bounds, int[] spacing) {
        super();
        java.nio.ByteBuffer bytes = charset.encode(text);
        this.data = new byte[bytes.remaining()];
        bytes.get(this.data);
        this.location = bounds.getLocation();
        this.bounds = bounds;
        this.length = ETO.CLIPPED;
        this.text = text;

        // Spacing of the wrong length is dropped, leaving spacing null: a 3-character string with
        // 4 spacing values gets none.
        if ((spacing != null) && (text.toCharArray().length == spacing.length)) {
            this.spacing = spacing.clone();
        }

    }

    /**
     * Reads the record from the buffer and returns the number of bytes read.
     * @param buffer the byte[]
     * @param offset the int
     * @param count the int
     * @return count the int
     * @throws ConversionException 
     */
    public int read(byte[] buffer, int offset, int count) throws ConversionException {
        int start = offset;
        // The buffer stores y before x, so the Point is built from offset + 2 and then offset.
        this.location = new Point(
                BinaryUtils.readShort(buffer, offset + 2),
                BinaryUtils.readShort(buffer, offset));
        offset += 4;

        int datalen = BinaryUtils.readShort(buffer, offset);
        offset += 2;
        this.length = BinaryUtils.readShort(buffer, offset);
        offset += 2;
        // Bounds are present, and their 8 bytes skipped, only when the clipped or opaque flag is
        // set.
        if ((this.length & (ETO.CLIPPED | ETO.OPAQUE)) != 0) {
            this.bounds = BinaryUtils.readRectangle16(buffer, offset);
            offset += 8;
        }

        this.data = copyBytes(buffer, offset, datalen);

        // Text bytes are padded to an even length, so 5 bytes advance the offset by 6.
        offset += (datalen + 1) / 2 * 2;

        // count is compared with absolute positions in buffer, so it marks the record's end: at
        // offset 20 with count 30, min(datalen, 5) spacing values are read.
        if (offset < (count - 1)) {
            this.spacing = new int[Math.min(datalen, (count - offset) / 2)];
            for (int i = 0; i < this.spacing.length; i++, offset += 2) {
                this.spacing[i] = BinaryUtils.readShort(buffer, offset);
            }
        }

        return (offset - start);
    }
}

/*
 * Text annotation in the 16-bit layout. The constructors encode the string into the raw byte field
 * with a given charset, and readBody, getSize and writeBody all handle the same layout. That
 * layout is the location (y then x), the byte length, the flags, a rectangle only when flag bit
 * 0x2 or 0x4 is set, the bytes padded to an even count, and then optional 16-bit spacing values.
 * getSize must match what writeBody emits so that callers can size the buffer first.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Point;
import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class PointText extends Annotation2
{
    PointText() {
    }
    
    public PointText(final String text, final Charset charset, final Point location) {
        // Only the encoded bytes are kept for writing; the charset itself is not stored.
        final ByteBuffer buffer = charset.encode(text);
        this.data = new byte[buffer.remaining()];
        buffer.get(this.data);
        this.location = location;
        super.text = text;
    }
    
    public PointText(final String text, final Charset charset, final Rectangle rectangle) {
        this(text, charset, rectangle, null);
    }
    
    public PointText(final String text, final Charset charset, final Rectangle rectangle, final int[] spacing) {
        final ByteBuffer buffer = charset.encode(text);
        this.data = new byte[buffer.remaining()];
        buffer.get(this.data);
        this.location = rectangle.getLocation();
        super.bounds = rectangle;
        // Flag 4 makes getSize and writeBody include the rectangle.
        super.flags = 4;
        super.text = text;
        // Spacing is kept only when it has exactly one entry per char; otherwise it is dropped
        // without an error.
        if (spacing != null && text.toCharArray().length == spacing.length) {
            super.ints = spacing.clone();
        }
    }
    
    int readBody(final byte[] data, final int offset, final int limit) throws MetafileException {
        int pos = offset;
        super.location = new Point(BinaryCodec.readShort(data, pos + 2), BinaryCodec.readShort(data, pos));
        pos += 4;
        // The byte count of the text, read signed; it sets both how much is copied and how much
        // padding is skipped.
        final short length = BinaryCodec.readShort(data, pos);
        pos += 2;
        super.flags = BinaryCodec.readShort(data, pos);
        pos += 2;
        if ((super.flags & 0x6) != 0x0) {
            super.bounds = BinaryCodec.readRectangleShort(data, pos);
            pos += 8;
        }
        super.data = copyBytes(data, pos, length);
        // Skips the bytes rounded up to a whole word, e.g. 5 bytes move the position by 6.
        pos += (length + 1) / 2 * 2;
        // Spacing values are read only when at least two bytes remain before limit, and there is
        // at most one value per text byte.
        if (pos < limit - 1) {
            super.ints = new int[Math.min(length, (limit - pos) / 2)];
            for (int i = 0; i < super.ints.length; ++i) {
                super.ints[i] = BinaryCodec.readShort(data, pos);
                pos += 2;
            }
        }
        return pos - offset;
    }
    
    int getSize() {
        // Eight header bytes, plus eight when the rectangle is present, plus the text length from
        // alignToWord, plus two bytes per spacing value.
        return 8 + (((super.flags & 0x6) != 0x0) ? 8 : 0) + BinaryCodec.alignToWord(super.data.length) + ((super.ints != null) ? (super.ints.length * 2) : 0);
    }
    
    /**
     * Writes y before x, as readBody reads them. Unlike readBody, it returns the end position
     * rather than a byte count, and it advances over any padding byte without writing it.
     */
    int writeBody(final byte[] data, final int offset) {
        int pos = offset;
        BinaryCodec.writeShort(data, pos, (short)super.location.y);
        pos += 2;
        BinaryCodec.writeShort(data, pos, (short)super.location.x);
        pos += 2;
        // This is the encoded byte count, which can differ from the string's char count.
        BinaryCodec.writeShort(data, pos, (short)super.data.length);
        pos += 2;
        BinaryCodec.writeShort(data, pos, (short)super.flags);
        pos += 2;
        if ((super.flags & 0x6) != 0x0) {
            BinaryCodec.writeRectangleShort(data, pos, super.bounds);
            pos += 8;
        }
        System.arraycopy(super.data, 0, data, pos, super.data.length);
        pos += BinaryCodec.alignToWord(super.data.length);
        if (super.ints != null) {
            for (int i = 0; i < super.ints.length; ++i) {
                BinaryCodec.writeShort(data, pos, (short)super.ints[i]);
                pos += 2;
            }
        }
        return pos;
    }
}

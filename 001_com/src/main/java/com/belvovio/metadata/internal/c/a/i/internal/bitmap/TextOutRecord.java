/*
 * Encodes and decodes a 16-bit text drawing record. Its layout is y then x as shorts, the byte
 * length, the flags, an 8-byte rectangle only when CLIPPED or OPAQUE is set, the text bytes padded
 * to an even length, and then optional 16-bit spacing values. Constructors encode a string with
 * the given charset; parse reads the layout back into the inherited fields, and write and getSize
 * produce and measure it.
 */
package com.belvovio.metadata.internal.c.a.i.internal.bitmap;

import com.belvovio.metadata.internal.shared.drawing.imaging.internal.exceptions.CodecException;
import com.belvovio.metadata.internal.shared.drawing.imaging.internal.graphicsmode.TextOutFlags;
import com.belvovio.metadata.internal.shared.drawing.imaging.internal.io.ByteCodec;

import java.awt.Point;
import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class TextOutRecord extends DrawingRecord {
    public TextOutRecord() {
    }

    public TextOutRecord(String text, Charset encoding, Point location) {
        ByteBuffer bb = encoding.encode(text);
        data = new byte[bb.remaining()];
        bb.get(data);
        this.location = location;
        this.text = text;
    }

    public TextOutRecord(String text, Charset encoding, Rectangle bounds) {
        this(text, encoding, bounds, null);
    }

    public TextOutRecord(String text, Charset encoding, Rectangle bounds, int[] spacing) {
        ByteBuffer bb = encoding.encode(text);
        data = new byte[bb.remaining()];
        bb.get(data);
        this.location = bounds.getLocation();
        this.bounds = bounds;
        this.flags = TextOutFlags.CLIPPED;
        this.text = text;
        // Spacing is kept only when it has one entry per char of the text; otherwise it stays null
        // and no spacing is written.
        if (spacing != null && text.toCharArray().length == spacing.length)
            this.spacing = spacing.clone();
    }

    public int parse(byte[] buffer, int start, int end) throws CodecException {
        int offset = start;
        // The stored order puts y first, so the second short becomes x.
        location = new Point(ByteCodec.readShort(buffer, offset + 2), ByteCodec.readShort(buffer, offset));
        offset += 4;
        short length = ByteCodec.readShort(buffer, offset);
        offset += 2;
        flags = ByteCodec.readShort(buffer, offset);
        offset += 2;
        if ((flags & (TextOutFlags.CLIPPED | TextOutFlags.OPAQUE)) != 0) {
            bounds = ByteCodec.readRectShort(buffer, offset);
            offset += 8;
        }
        data = copyBytes(buffer, offset, length);
        // Skips the pad byte; for example, a length of 5 advances 6 bytes.
        offset += (length + 1) / 2 * 2;
        // Spacing is read only if at least two bytes remain before end, and never more entries
        // than text bytes: 10 bytes left with length 3 gives 3 entries.
        if (offset < end - 1) {
            spacing = new int[Math.min(length, (end - offset) / 2)];
            for (int i = 0; i < spacing.length; i++) {
                spacing[i] = ByteCodec.readShort(buffer, offset);
                offset += 2;
            }
        }
        // Returns the number of bytes consumed, not the end offset.
        return offset - start;
    }

    public int getSize() {
        return 4 * 2 + ((flags & (TextOutFlags.CLIPPED | TextOutFlags.OPAQUE)) != 0 ? 4 * 2 : 0) + ByteCodec.alignToWord(data.length) + (spacing != null ? spacing.length * 2 : 0);
    }

    public int write(byte[] buffer, int start) {
        int offset = start;
        ByteCodec.writeShort(buffer, offset, (short) location.y);
        offset += 2;
        ByteCodec.writeShort(buffer, offset, (short) location.x);
        offset += 2;
        ByteCodec.writeShort(buffer, offset, (short) data.length);
        offset += 2;
        ByteCodec.writeShort(buffer, offset, (short) flags);
        offset += 2;
        if ((flags & (TextOutFlags.CLIPPED | TextOutFlags.OPAQUE)) != 0) {
            ByteCodec.writeRectShort(buffer, offset, bounds);
            offset += 4 * 2;
        }
        System.arraycopy(data, 0, buffer, offset, data.length);
        offset += ByteCodec.alignToWord(data.length);
        if (spacing != null)
            for (int i = 0; i < spacing.length; i++) {
                ByteCodec.writeShort(buffer, offset, (short) spacing[i]);
                offset += 2;
            }
        // Unlike parse, returns the end offset in buffer rather than the byte count.
        return offset;
    }
}

/*
 * Resource block whose name is kept as charset-encoded bytes in a compact record of 16-bit fields.
 * A block is either built from a string or filled by read from a buffer, then sized with
 * computeSize and serialized by write into a buffer at least that large. The record holds y, x,
 * byte length and flags as shorts, then an optional 8-byte rectangle, then the name bytes padded
 * to an even length, then optional 16-bit indices.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ResourceFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.ByteConverter;

import java.awt.Point;
import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class StringResourceBlock extends ImageResourceBlock {
    public StringResourceBlock() {
    }

    /**
     * This constructor leaves flags at 0 and indices at null.
     */
    public StringResourceBlock(String resourceName, Charset encoding, Point point) {
        ByteBuffer encoded = encoding.encode(resourceName);
        data = new byte[encoded.remaining()];
        encoded.get(data);
        this.location = point;
        this.name = resourceName;
    }

    public StringResourceBlock(String resourceName, Charset encoding, Rectangle bounds) {
        this(resourceName, encoding, bounds, null);
    }

    /**
     * Only this constructor sets flags, which decides whether read, write and computeSize include
     * the bounds rectangle.
     */
    public StringResourceBlock(String resourceName, Charset encoding, Rectangle bounds, int[] indices) {
        ByteBuffer encoded = encoding.encode(resourceName);
        data = new byte[encoded.remaining()];
        encoded.get(data);
        this.location = bounds.getLocation();
        this.bounds = bounds;
        this.flags = ResourceFlags.DEFAULT_FLAGS;
        this.name = resourceName;
        // Indices are kept only when there is exactly one per character of the name, and are
        // silently dropped otherwise.
        if (indices != null && resourceName.toCharArray().length == indices.length) {
            // Cloned so later changes to the caller's array leave this block unchanged.
            this.indices = indices.clone();
        }
    }

    /**
     * Returns the number of bytes consumed from pos, and blockEnd limits the optional indices
     * section.
     */
    public int read(byte[] b, int pos, int blockEnd) throws ImagingException {
        int startPos = pos;
        // The record stores y before x, so the second short becomes the x coordinate.
        location = new Point(ByteConverter.readShort(b, pos + 2), ByteConverter.readShort(b, pos));
        pos += 4;
        int len = ByteConverter.readShort(b, pos);
        pos += 2;
        flags = ByteConverter.readShort(b, pos);
        pos += 2;
        // Bounds are present only when either flag bit is set, and write and computeSize use the
        // same test, so all three must change together.
        if ((flags & (ResourceFlags.DEFAULT_FLAGS | ResourceFlags.FLAG_BOUNDS)) != 0) {
            bounds = ByteConverter.readRectShort(b, pos);
            pos += 8;
        }

        data = subBytes(b, pos, len);
        // Skips the name plus one padding byte when its length is odd, e.g. a length of 5 advances
        // pos by 6.
        pos += (len + 1) / 2 * 2;
        // Reads indices only when at least two bytes remain, taking at most one per name byte. For
        // example, len 5 with 6 bytes left reads 3 indices.
        if (pos < blockEnd - 1) {
            indices = new int[Math.min(len, (blockEnd - pos) / 2)];
            for (int i = 0; i < indices.length; i++) {
                indices[i] = ByteConverter.readShort(b, pos);
                pos += 2;
            }
        }

        return pos - startPos;
    }

    /**
     * Follows the layout of write: 8 header bytes, 8 optional bytes for bounds, the padded name
     * and 2 bytes per index. A 5-byte name with bounds and no indices gives 8 + 8 + 6 = 22.
     */
    public int computeSize() {
        return 8 + ((flags & (ResourceFlags.DEFAULT_FLAGS | ResourceFlags.FLAG_BOUNDS)) != 0 ? 8 : 0) + ByteConverter.alignTo2(data.length) + (indices != null ? indices.length * 2 : 0);
    }

    /**
     * Returns the end position rather than a byte count. Coordinates, length, flags and indices
     * are cut to 16 bits, and the padding byte after an odd-length name is left as result already
     * held it.
     */
    public int write(byte[] result, int pos) {
        int startPos = pos;
        ByteConverter.writeShort(result, pos, (short) location.y);
        pos += 2;
        ByteConverter.writeShort(result, pos, (short) location.x);
        pos += 2;
        ByteConverter.writeShort(result, pos, (short) data.length);
        pos += 2;
        ByteConverter.writeShort(result, pos, (short) flags);
        pos += 2;
        if ((flags & (ResourceFlags.DEFAULT_FLAGS | ResourceFlags.FLAG_BOUNDS)) != 0) {
            ByteConverter.writeRectShort(result, pos, bounds);
            pos += 8;
        }

        System.arraycopy(data, 0, result, pos, data.length);
        pos += ByteConverter.alignTo2(data.length);
        if (indices != null) {
            for (int i = 0; i < indices.length; i++) {
                ByteConverter.writeShort(result, pos, (short) indices[i]);
                pos += 2;
            }
        }

        return pos;
    }
}

/*
 * Reads the extra OS/2-style header fields from the 64-byte header layout, on top of what
 * BitmapInfoHeader parses, and exposes them through read-only getters; fromBytes is a public route
 * to the package-private constructor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.bmp;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.ArgbByteDecoder;

public class Os22XBitmapHeader extends BitmapInfoHeader {
    private int units;
    private int reserved;
    private int recording;
    private int rendering;
    private int size1;
    private int size2;
    private int colorEncoding;
    private int identifier;

    Os22XBitmapHeader(byte[] bytes) {
        super(bytes);
        // The last field starts at offset 60 and takes 4 bytes (60 + 4 = 64), so shorter arrays
        // skip all eight fields and leave them at 0.
        if (bytes.length >= 64) {
            // Masked to the low 16 bits, so each value stays in 0..65535.
            units = ArgbByteDecoder.readUInt16(bytes, 40) & 0xffff;
            reserved = ArgbByteDecoder.readUInt16(bytes, 42) & 0xffff;
            recording = ArgbByteDecoder.readUInt16(bytes, 44) & 0xffff;
            rendering = ArgbByteDecoder.readUInt16(bytes, 46) & 0xffff;
            // Kept in a signed int, so callers wanting the unsigned 32-bit value should widen with
            // & 0xffffffffL.
            size1 = ArgbByteDecoder.readUInt32(bytes, 48);
            size2 = ArgbByteDecoder.readUInt32(bytes, 52);
            colorEncoding = ArgbByteDecoder.readUInt32(bytes, 56);
            identifier = ArgbByteDecoder.readUInt32(bytes, 60);
        }
    }

    public static Os22XBitmapHeader fromBytes(byte[] bytes) {
        return new Os22XBitmapHeader(bytes);
    }

    public int getUnits() {
        return units;
    }

    public int getReserved() {
        return reserved;
    }

    public int getRecording() {
        return recording;
    }

    public int getRendering() {
        return rendering;
    }

    public int getSize1() {
        return size1;
    }

    public int getSize2() {
        return size2;
    }

    public int getColorEncoding() {
        return colorEncoding;
    }

    public int getIdentifier() {
        return identifier;
    }
}

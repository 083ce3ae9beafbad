package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.BinaryStreamHelper;

/**
 * The 8-byte header of a TIFF structure: byte order mark ("II" or "MM"), the number 42 and the
 * offset of the first IFD. The structure may start inside a larger stream (EXIF in a JPEG).
 */
final class TiffHeader {
    private final com.belvovio.metadata.internal.c.a.ms.e.g.p stream;
    private final long baseOffset;

    TiffHeader(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        this(stream, 0L);
    }

    TiffHeader(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, long baseOffset) {
        iK.g(stream, "stream");
        this.stream = stream;
        this.baseOffset = baseOffset;
    }

    /**
     * Gets the byte order, {@link ByteOrder#Unknown} when the mark is neither.
     */
    int getByteOrder() {
        byte[] mark = read(0, 2);
        if (mark[0] == 'I' && mark[1] == 'I') {
            return ByteOrder.LittleEndian;
        }
        if (mark[0] == 'M' && mark[1] == 'M') {
            return ByteOrder.BigEndian;
        }
        return ByteOrder.Unknown;
    }

    /**
     * Throws unless the byte order mark and the number 42 are in place.
     */
    void validate() {
        int byteOrder = getByteOrder();
        if (byteOrder == ByteOrder.Unknown
                || helper(byteOrder).toUnsigned(read(2, 2), 0, 2) != 42) {
            throw new InvalidFormatException("Invalid TIFF header");
        }
    }

    long getFirstIfdOffset() {
        return helper(getByteOrder()).toUnsigned(read(4, 4), 0, 4);
    }

    private BinaryStreamHelper helper(int byteOrder) {
        return new BinaryStreamHelper(com.belvovio.metadata.internal.c.a.ms.e.m.r.cIF(), byteOrder == ByteOrder.BigEndian);
    }

    private byte[] read(long offset, int count) {
        stream.seek(baseOffset + offset, 0);
        return helper(ByteOrder.BigEndian).readBytes(stream, count);
    }
}

/*
 * Reads TIFF data in big-endian (MM) byte order by overriding the decoding hooks of
 * TiffStreamReader. The constructors pass a byte array slice or a stream straight to the base
 * class. Each hook turns raw bytes into a typed array through ByteArrayConverter.bigEndian.
 * TiffStreamFactory picks this class when the byte order equals 19789.
 */
package com.belvovio.metadata.internal.vendor.imaging.core.internal.tiffstreams;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.vendor.imaging.core.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.arrays.EmptyArrays;
import com.belvovio.metadata.internal.endian.ByteArrayConverter;

/**
 TIFF stream reader for big-endian (MM) data
 */
public final class BigEndianTiffStreamReader extends TiffStreamReader {
    public BigEndianTiffStreamReader(byte[] dataBytes) {
        super(dataBytes);
    }

    public BigEndianTiffStreamReader(byte[] dataBytes, int offset) {
        super(dataBytes, offset);
    }

    public BigEndianTiffStreamReader(byte[] dataBytes, int offset, int length) {
        super(dataBytes, offset, length);
    }

    public BigEndianTiffStreamReader(StreamContainer stream) {
        super(stream);
    }

    @Override
    protected double[] processReadDataDouble(byte[] readData) {
        // Empty input returns the matching EmptyArrays constant without calling the converter, and
        // the same check guards each hook.
        if (readData.length == 0)
            return EmptyArrays.EMPTY_DOUBLES;
        return ByteArrayConverter.bigEndian.toDoubles(readData);
    }

    @Override
    protected float[] processReadDataFloat(byte[] readData) {
        if (readData.length == 0)
            return EmptyArrays.EMPTY_FLOATS;
        return ByteArrayConverter.bigEndian.toFloats(readData);
    }

    @Override
    protected int[] processReadDataLong(byte[] readData) {
        // TIFF LONG values are 32-bit, so each group of 4 bytes becomes one int.
        if (readData.length == 0)
            return EmptyArrays.EMPTY_INTS;
        return ByteArrayConverter.bigEndian.toInts(readData);
    }

    @Override
    protected short[] processReadDataShort(byte[] readData) {
        if (readData.length == 0)
            return EmptyArrays.EMPTY_SHORTS;
        // In big-endian order, bytes 0x01, 0x02 give the short 258.
        return ByteArrayConverter.bigEndian.toShorts(readData);
    }

    @Override
    protected long[] processReadDataULong(byte[] readData) {
        if (readData.length == 0)
            return EmptyArrays.EMPTY_LONGS;
        return ByteArrayConverter.bigEndian.toLongsFromInts(readData);
    }

    @Override
    protected int[] processReadDataUShort(byte[] readData) {
        if (readData.length == 0)
            return EmptyArrays.EMPTY_INTS;
        // Unsigned 16-bit values are returned as int[], a type wide enough for 0 to 65535.
        return ByteArrayConverter.bigEndian.toIntsFromShorts(readData);
    }
}

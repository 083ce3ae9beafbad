/*
 * Writes TIFF values through the encoding hooks of TiffStreamWriter, filling a caller-supplied
 * byte array. The integer hooks place each element with ByteConverter at a fixed stride. Float and
 * double arrays go to ByteArrayConverter.bigEndian in one call. TiffStreamFactory returns this
 * writer when the byte order equals 19789.
 */
package com.belvovio.metadata.internal.vendor.imaging.core.internal.tiffstreams;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.vendor.imaging.core.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.endian.ByteArrayConverter;

/**
 TIFF stream writer for big-endian (MM) data
 */
public final class BigEndianTiffStreamWriter extends TiffStreamWriter {
    public BigEndianTiffStreamWriter(StreamContainer stream) {
        super(stream);
    }

    @Override
    protected void processWriteDataLong(int[] longs, byte[] data) {
        for (int i = 0; i < longs.length; i++) {
            // Element i lands at byte i*4, so data needs at least 4*longs.length bytes; the third
            // value fills bytes 8 to 11.
            ByteConverter.writeInt32(longs[i], data, i * 4);
        }
    }

    @Override
    protected void processWriteDataULong(long[] ulongs, byte[] data) {
        for (int i = 0; i < ulongs.length; i++) {
            ByteConverter.writeUInt32(ulongs[i], data, i * 4);
        }
    }

    @Override
    protected void processWriteDataShort(short[] shorts, byte[] data) {
        for (int i = 0; i < shorts.length; i++) {
            // With a two-byte stride, element i starts at byte i*2.
            ByteConverter.writeInt16(shorts[i], data, i * 2);
        }
    }

    @Override
    protected void processWriteDataUShort(int[] ushorts, byte[] data) {
        for (int i = 0; i < ushorts.length; i++) {
            ByteConverter.writeUInt16(ushorts[i], data, i * 2);
        }
    }

    @Override
    protected void processWriteDataFloat(float[] floats, byte[] data) {
        ByteArrayConverter.bigEndian.writeFloats(floats, data);
    }

    @Override
    protected void processWriteDataDouble(double[] doubles, byte[] data) {
        ByteArrayConverter.bigEndian.writeDoubles(doubles, data);
    }
}

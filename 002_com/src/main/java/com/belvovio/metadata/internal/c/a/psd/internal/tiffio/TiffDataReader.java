/*
 * Converts raw byte blocks read from TIFF data into typed numeric arrays. Each processReadData
 * override takes the bytes the base reader gathered and turns them into signed or unsigned 16- or
 * 32-bit integers, floats or doubles through TableReader. Because Java has no unsigned types,
 * 32-bit unsigned values come back as long[] and 16-bit unsigned values as int[].
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiffio;

import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.arrayutils.EmptyArrays;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.conversion.TableReader;

/**
 * Specialized DataReader with processReadData... returning numeric arrays implemented.
 */
public final class TiffDataReader extends DataReader {
    /**
     * Reads from a whole in-memory byte array; the other constructors take a slice of an array or
     * a random-access stream.
     */
    public TiffDataReader(byte[] data) {
        super(data);
    }

    public TiffDataReader(byte[] data, int index, int count) {
        super(data, index, count);
    }

    public TiffDataReader(RandomAccessStream stream) {
        super(stream);
    }

    @Override
    protected double[] processReadDataDouble(byte[] interData) {
        // An empty input skips conversion and returns a shared constant array, so a caller that
        // writes into the result would affect every other holder of that constant.
        return interData.length == 0 ? EmptyArrays.EMPTY_DOUBLE_ARRAY : TableReader.INSTANCE.toDoubleArray(interData);
    }

    @Override
    protected float[] processReadDataFloat(byte[] interData) {
        return interData.length == 0 ? EmptyArrays.EMPTY_FLOAT_ARRAY : TableReader.INSTANCE.toFloatArray(interData);
    }

    @Override
    protected int[] processReadDataLong(byte[] interData) {
        return interData.length == 0 ? EmptyArrays.EMPTY_INT_ARRAY : TableReader.INSTANCE.toInt32Array(interData);
    }

    @Override
    protected short[] processReadDataShort(byte[] interData) {
        return interData.length == 0 ? EmptyArrays.EMPTY_SHORT_ARRAY : TableReader.INSTANCE.toInt16Array(interData);

    }

    @Override
    protected long[] processReadDataULong(byte[] interData) {
        return interData.length == 0 ? EmptyArrays.EMPTY_LONG_ARRAY : TableReader.INSTANCE.toUInt32Array(interData);
    }

    @Override
    protected int[] processReadDataUShort(byte[] interData) {
        return interData.length == 0 ? EmptyArrays.EMPTY_INT_ARRAY : TableReader.INSTANCE.toUInt16Array(interData);
    }
}

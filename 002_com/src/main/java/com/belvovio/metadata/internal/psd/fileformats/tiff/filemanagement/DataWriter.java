/*
 * Writes TIFF-typed values to a RandomAccessStream at its current position, with one typed method
 * for each kind that DataReader reads. Most array writers allocate one buffer sized as element
 * count times element width, fill it through a protected processWriteData* hook backed by
 * TableReader.converter, and write it in a single call. Rationals are written as two 4-byte chunks
 * per element. Single-value writers wrap the value in a one-element array and reuse the array
 * path. getSyncRoot exposes the stream's lock so that callers can serialize access.
 */
package com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement;

import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.tiff.SRational;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.TableReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.sync.SyncRootProvider;
import com.belvovio.metadata.internal.imaging.codecs.psd.internal.tables.PsdTables;

import java.util.Arrays;

/**
 * Provides access to TIFF data by writing it to stream.
 **/
public class DataWriter implements SyncRootProvider {
    /**
     * All writes and position changes go straight to this stream, so the stream's position is the
     * writer's only state.
     */
    private final RandomAccessStream stream;

    /**
     * Creates instance of DataWriter that writes to the given stream.
     *
     */
    public DataWriter(RandomAccessStream stream) {
        this.stream = stream;
    }

    /**
     * Returning the stream's own lock means that code locking on this writer shares the lock with
     * code locking on the stream directly.
     */
    @Override
    public Object getSyncRoot() {
        return stream.getSyncRoot();
    }

    /**
     * Gets the position within the current stream.
     *
     */
    public long getPosition() {
        return stream.getPosition();
    }

    public void setPosition(long value) {
        stream.setPosition(value);
    }

    public void write(byte[] buffer, int offset, int count) {
        stream.write(buffer, offset, count);
    }

    public void write(byte[] value) {
        stream.write(value);
    }

    public void writeDoubleArray(double[] data) {
        // The element width comes from an entry in PsdTables.bitLengthTable, so the buffer size
        // follows that table.
        byte[] writeData = new byte[data.length * PsdTables.bitLengthTable()[12]];
        processWriteDataDouble(data, writeData);
        stream.write(writeData);
    }

    public void writeFloatArray(float[] data) {
        // Floats use a fixed 4 bytes each, written as a literal, unlike the table-sized writers.
        byte[] writeData = new byte[data.length * 4];
        processWriteDataFloat(data, writeData);
        stream.write(writeData);
    }

    public void writeRationals(TiffRational[] value) {
        // The two 4-byte buffers are reused for every element: the numerator goes into b and the
        // denominator into res, giving 8 bytes per rational in the order readRationals expects.
        byte[] b = new byte[4];
        byte[] res = new byte[4];
        long[] writeData = new long[1];
        // An empty array writes nothing.
        for (int i = 0; i < value.length; i++) {
            final TiffRational rational = value[i];
            if (rational != null) {
                writeData[0] = rational.getNominator();
                processWriteDataULong(writeData, b);
                writeData[0] = rational.getDenominator();
                processWriteDataULong(writeData, res);
            } else {
                // A null element is written as 8 zero bytes, so the elements after it keep their
                // 8-byte offsets.
                Arrays.fill(b, (byte) 0);
                Arrays.fill(res, (byte) 0);
            }

            stream.write(b);
            stream.write(res);
        }
    }

    public void writeSRationals(SRational[] value) {
        byte[] b = new byte[4];
        byte[] res = new byte[4];
        // Signed variant of writeRationals, encoding both halves as signed ints.
        int[] writeData = new int[1];
        for (int i = 0; i < value.length; i++) {
            final SRational rational = value[i];
            if (rational != null) {
                writeData[0] = rational.getNominator();
                processWriteDataLong(writeData, b);
                writeData[0] = rational.getDenominator();
                processWriteDataLong(writeData, res);
            } else {
                Arrays.fill(b, (byte) 0);
                Arrays.fill(res, (byte) 0);
            }

            stream.write(b);
            stream.write(res);
        }
    }

    public void writeSByteArray(byte[] value) {
        stream.write(value);
    }

    public void writeSLongArray(int[] data) {
        byte[] writeData = new byte[data.length * PsdTables.bitLengthTable()[9]];
        processWriteDataLong(data, writeData);
        stream.write(writeData);
    }

    /**
     * Wraps the value in a one-element array so it goes through the same encoding as arrays.
     */
    public void writeSShort(short value) {
        short[] data = new short[1];
        data[0] = value;
        writeSShortArray(data);
    }

    public void writeSShortArray(short[] data) {
        byte[] writeData = new byte[data.length * PsdTables.bitLengthTable()[8]];
        processWriteDataShort(data, writeData);
        stream.write(writeData);
    }

    /**
     * Single-value form of writeSLongArray.
     */
    public void writeSlong(int value) {
        int[] data = new int[1];
        data[0] = value;
        writeSLongArray(data);
    }

    /**
     * Single-value form of writeULongArray.
     */
    public void writeULong(long value) {
        long[] data = new long[1];
        data[0] = value;
        writeULongArray(data);
    }

    public void writeULongArray(long[] data) {
        byte[] writeData = new byte[data.length * PsdTables.bitLengthTable()[4]];
        processWriteDataULong(data, writeData);
        stream.write(writeData);
    }

    /**
     * Single-value form of writeUShortArray.
     */
    public void writeUShort(int value) {
        int[] data = new int[1];
        data[0] = value;
        writeUShortArray(data);
    }

    public void writeUShortArray(int[] data) {
        byte[] writeData = new byte[data.length * PsdTables.bitLengthTable()[3]];
        processWriteDataUShort(data, writeData);
        stream.write(writeData);
    }

    protected void processWriteDataLong(int[] sourceArray, byte[] arr) {
        TableReader.converter.encodeInts(sourceArray, arr);
    }

    protected void processWriteDataULong(long[] sourceArray, byte[] arr) {
        TableReader.converter.encodeULongs(sourceArray, arr);
    }

    protected void processWriteDataShort(short[] sourceArray, byte[] arr) {
        TableReader.converter.encodeShorts(sourceArray, arr);
    }

    /**
     * The unsigned shorts arrive as ints and are encoded as 2-byte shorts.
     */
    protected void processWriteDataUShort(int[] sourceArray, byte[] arr) {
        short[] shorts = new short[sourceArray.length];
        for (int i = 0; i < sourceArray.length; i++) {
            // The cast keeps the low 16 bits, so for example 65535 becomes (short) -1, which
            // encodes to the same two bytes as unsigned 0xFFFF.
            shorts[i] = (short) sourceArray[i];
        }

        // Encoded with the signed-short encoder, which is possible because the cast above already
        // put the unsigned bit pattern into each short.
        TableReader.converter.encodeShorts(shorts, arr);
    }

    protected void processWriteDataFloat(float[] sourceArray, byte[] arr) {
        TableReader.converter.encodeFloats(sourceArray, arr);
    }

    protected void processWriteDataDouble(double[] sourceArray, byte[] arr) {
        TableReader.converter.encodeDoubles(sourceArray, arr);
    }
}

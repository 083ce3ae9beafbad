/*
 * Reads and writes arrays of fixed-width numbers over the stream wrapped by ManagedStream. Each
 * read method turns an element count into a byte count, pulls that many bytes through readBytes or
 * readUpTo, and hands the buffer to a protected decode hook. Each write method sizes a buffer,
 * fills it through an encode hook and writes it in one call. Subclasses override only the hooks to
 * change byte order, so sizing and short-read handling stay here. The throwOnShortRead flag is the
 * only mutable state, and it decides whether an incomplete read throws or yields null.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.stream;

import com.belvovio.metadata.internal.codec.imaging.psd.internal.memory.ArrayBuffer;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.memory.ByteConverter;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.memory.BlockCopier;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.pairs.LongPair;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.pairs.IntPair;
import com.belvovio.metadata.internal.codec.psd.internal.buffers.ManagedStream;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.primitives.SizeTable;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.errors.StreamReadException2;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.codec.imaging.psd.system.io.Stream2;

import java.util.Arrays;

public class ArrayStreamIO extends ManagedStream {
    /**
     * Requests up to this size (1,048,576 bytes) are served by a single read call; larger ones are
     * read in pieces of this size by readUpTo.
     */
    private static final int READ_CHUNK_SIZE = 1 << 20;
    /**
     * Defaults to true, so readBytes throws on a short read unless setThrowOnShortRead(false) was
     * called first; with false, the typed read methods return null instead.
     */
    private boolean throwOnShortRead = true;
    public ArrayStreamIO(Stream2 stream) {
        super(stream);
    }

    /**
     * Only whole 8-byte groups become elements because length / 8 rounds down, e.g. 20 bytes give
     * 2 doubles.
     */
    protected double[] decodeDoubles(byte[] value) {
        double[] result = new double[value.length / 8];
        BlockCopier.copy(ArrayBuffer.wrap(value), 0, ArrayBuffer.wrap(result), 0, value.length);
        return result;
    }

    protected float[] decodeFloats(byte[] value) {
        float[] result = new float[value.length / 4];
        BlockCopier.copy(ArrayBuffer.wrap(value), 0, ArrayBuffer.wrap(result), 0, value.length);
        return result;
    }

    protected int[] decodeInts(byte[] value) {
        int[] result = new int[value.length / 4];
        BlockCopier.copy(ArrayBuffer.wrap(value), 0, ArrayBuffer.wrap(result), 0, value.length);
        return result;
    }

    protected short[] decodeShorts(byte[] value) {
        short[] result = new short[value.length / 2];
        BlockCopier.copy(ArrayBuffer.wrap(value), 0, ArrayBuffer.wrap(result), 0, value.length);
        return result;
    }

    /**
     * Every four bytes become one long holding the unsigned 32-bit value from
     * ByteConverter.toUInt32, e.g. 8 bytes give 2 longs.
     */
    protected long[] decodeLongs(byte[] value) {
        long[] result = new long[value.length / 4];
        for (int i = 0; i < result.length; i++)
            result[i] = ByteConverter.toUInt32(value, i * 4);
        return result;
    }

    /**
     * Every two bytes become an int from ByteConverter.toUInt16, so each value lies in 0..65535;
     * an odd trailing byte is ignored.
     */
    protected int[] decodeUShorts(byte[] value) {
        int[] result = new int[value.length / 2];
        for (int i = 0; i < value.length / 2; i++)
            result[i] = ByteConverter.toUInt16(value, i * 2);
        return result;
    }

    protected void encodeInts(int[] value, byte[] buffer) {
        BlockCopier.copy(ArrayBuffer.wrap(value), 0, ArrayBuffer.wrap(buffer), 0, value.length * 4);
    }

    /**
     * Takes only the first four bytes that ByteConverter.getBytes returns for each long and places
     * them at i * 4, so buffer must hold value.length * 4 bytes.
     */
    protected void encodeLongs(long[] value, byte[] buffer) {
        for (int i = 0; i < value.length; i++) {
            byte[] temp = ByteConverter.getBytes(value[i]);
            buffer[i * 4 + 0] = temp[0];
            buffer[i * 4 + 1] = temp[1];
            buffer[i * 4 + 2] = temp[2];
            buffer[i * 4 + 3] = temp[3];
        }
    }

    protected void encodeShorts(short[] value, byte[] buffer) {
        BlockCopier.copy(ArrayBuffer.wrap(value), 0, ArrayBuffer.wrap(buffer), 0, value.length * 2);
    }

    /**
     * Takes the first two bytes that ByteConverter.getBytes returns for each value and places them
     * at i * 2.
     */
    protected void encodeUShorts(int[] value, byte[] buffer) {
        for (int i = 0; i < value.length; i++) {
            byte[] temp = ByteConverter.getBytes(value[i]);
            buffer[i * 2 + 0] = temp[0];
            buffer[i * 2 + 1] = temp[1];
        }
    }

    protected void encodeFloats(float[] value, byte[] buffer) {
        BlockCopier.copy(ArrayBuffer.wrap(value), 0, ArrayBuffer.wrap(buffer), 0, value.length * 4);
    }

    protected void encodeDoubles(double[] value, byte[] buffer) {
        BlockCopier.copy(ArrayBuffer.wrap(value), 0, ArrayBuffer.wrap(buffer), 0, value.length * 8);
    }

    public void setThrowOnShortRead(boolean value) {
        this.throwOnShortRead = value;
    }

    /**
     * Reads at most size bytes and grows the result as data arrives instead of allocating size up
     * front; it returns fewer bytes when the stream ends early. A size above Integer.MAX_VALUE
     * yields an empty array without reading.
     */
    private byte[] readUpTo(long size) {
        if (size > Integer.MAX_VALUE)
            return new byte[0];
        // Starting capacity is capped at READ_CHUNK_SIZE, e.g. a 3 MiB request starts with a 1 MiB
        // array.
        byte[] result = new byte[(int) Math.min(size, READ_CHUNK_SIZE)];
        byte[] chunk = new byte[result.length];
        int total = 0;
        while (total < size) {
            int toRead = (int) Math.min(size - total, chunk.length);
            // The last chunk is cut to the exact remaining count, so the reads never ask for more
            // than size in total.
            if (toRead != chunk.length)
                chunk = new byte[toRead];
            int n = read(chunk);
            // A count of zero or less ends the loop, and the bytes gathered so far are returned.
            if (n <= 0)
                break;
            if (total + n > result.length)
                result = Arrays.copyOf(result, (int) Math.min(size, Math.max(2L * result.length, (long) total + n)));
            System.arraycopy(chunk, 0, result, total, n);
            total += n;
            // A chunk shorter than requested is taken as the end of the data, so no further read
            // is attempted.
            if (n < toRead)
                break;
        }
        // Trims the array to the bytes actually read; a complete read returns it without copying.
        return total == result.length ? result : Arrays.copyOf(result, total);
    }

    public double[] readDoubles(long count) {
        double[] result = null;
        // The low 32 bits of count are multiplied by 8 and the product is masked to 32 bits again,
        // e.g. count 3 asks for 24 bytes. Null comes back only when throwOnShortRead is false and
        // the read falls short.
        byte[] buffer = readBytes((count & 0xFFFFFFFFL) * 8L & 0xFFFFFFFFL);
        if (buffer != null)
            result = decodeDoubles(buffer);
        return result;
    }

    /**
     * The int overloads reject negative counts before widening; the long overloads use only the
     * low 32 bits of count.
     */
    public float[] readFloats(int count) {
        if (count < 0) {
            throw new ArgumentException2("count", "Expected a positive number.");
        }
        return readFloats((long)(count));
    }

    public float[] readFloats(long count) {
        float[] result = null;
        byte[] buffer = readBytes((count & 0xFFFFFFFFL) * 4L & 0xFFFFFFFFL);
        if (buffer != null)
            result = decodeFloats(buffer);
        return result;
    }

    /**
     * Each pair takes 8 bytes read through readUpTo, which bypasses readBytes and its
     * throwOnShortRead check. If fewer than count * 8 bytes arrive, the result is null whatever
     * the flag says.
     */
    public LongPair[] readLongPairs(long count) {
        LongPair[] result = null;
        long size = (count & 0xFFFFFFFFL) * 8L;
        byte[] buffer = readUpTo(size);
        if (buffer.length == size) {
            long[] temp = decodeLongs(buffer);
            // temp holds two decoded values per pair, taken in order as first and then second.
            result = new LongPair[(int) ((count & 0xFFFFFFFFL))];
            for (int i = 0; i < (count & 0xFFFFFFFFL); i++)
                result[i] = new LongPair(temp[i * 2], temp[i * 2 + 1]);
        }
        return result;
    }

    /**
     * Works like readLongPairs, but decodes through decodeInts, so the byte order follows
     * whichever decodeInts override is active.
     */
    public IntPair[] readIntPairs(long count) {
        IntPair[] result = null;
        long size = (count & 0xFFFFFFFFL) * 8L;
        byte[] buffer = readUpTo(size);
        if (buffer.length == size) {
            int[] temp = decodeInts(buffer);
            result = new IntPair[(int) (count & 0xFFFFFFFFL)];
            for (int i = 0; i < (count & 0xFFFFFFFFL); i++)
                result[i] = new IntPair(temp[i * 2], temp[i * 2 + 1]);
        }
        return result;
    }

    /**
     * Reads through readBytes and copies into a new array sized from the low 32 bits of count; it
     * returns null when readBytes returns null.
     */
    public byte[] readLargeBytes(long count) {
        byte[] result = null;
        byte[] data = readBytes(count);
        if (data != null) {
            result = new byte[(int) (count & 0xFFFFFFFFL)];
            if ((count & 0xFFFFFFFFL) <= Integer.MAX_VALUE)
                System.arraycopy(data, 0, result, 0, (int)(count & 0xFFFFFFFFL));
            else
            {
                System.arraycopy(data, 0, result, 0, Integer.MAX_VALUE);
                long vsize = (count & 0xFFFFFFFFL) - Integer.MAX_VALUE;
                long offset = Integer.MAX_VALUE;
                for (long i = 0; i < vsize; i++, offset++)
                    result[(int) offset] = data[(int) offset];
            }
        }
        return result;
    }

    public int[] readInts(int count) {
        if (count < 0) {
            throw new ArgumentException2("count", "Expected a positive number.");
        }
        return readInts((long)(count));
    }

    public int[] readInts(long count) {
        int[] result = null;
        byte[] buffer = readBytes((count & 0xFFFFFFFFL) * 4L & 0xFFFFFFFFL);
        if (buffer != null)
            result = decodeInts(buffer);
        return result;
    }

    public short[] readShorts(long count) {
        short[] result = null;
        byte[] buffer = readBytes((count & 0xFFFFFFFFL) * 2L & 0xFFFFFFFFL);
        if (buffer != null)
            result = decodeShorts(buffer);
        return result;
    }

    /**
     * Reads one element through readLongs(1), which consumes four bytes, and returns 0 when that
     * read yields null.
     */
    public long readLong() {
        long[] temp = readLongs(1);
        return temp != null && temp.length == 1 ? temp[0] : 0;
    }

    public long[] readLongs(int count) {
        if (count < 0) {
            throw new ArgumentException2("count", "Expected a positive number.");
        }
        return readLongs((long)(count));
    }

    public long[] readLongs(long count) {
        long[] result = null;
        byte[] buffer = readBytes((count & 0xFFFFFFFFL) * 4L & 0xFFFFFFFFL);
        if (buffer != null)
            result = decodeLongs(buffer);
        return result;
    }

    /**
     * Reads one element through readUShorts(1), which consumes two bytes and gives 0..65535; it
     * returns 0 when that read yields null.
     */
    public int readInt() {
        int[] temp = readUShorts(1);
        return temp != null && temp.length == 1 ? temp[0] : 0;
    }

    public int[] readUShorts(int count) {
        if (count < 0) {
            throw new ArgumentException2("count", "Expected a positive number.");
        }
        return readUShorts((long)(count));
    }

    public int[] readUShorts(long count) {
        int[] result = null;
        byte[] buffer = readBytes((count & 0xFFFFFFFFL) * 2L & 0xFFFFFFFFL);
        if (buffer != null)
            result = decodeUShorts(buffer);
        return result;
    }

    /**
     * Uses only the low 32 bits of count. Sizes up to READ_CHUNK_SIZE go through one read call, so
     * a call that returns fewer bytes counts as short. Larger sizes use readUpTo, which keeps
     * reading until the data ends.
     */
    public byte[] readBytes(long count) {
        long size = count & 0xFFFFFFFFL;
        byte[] result;
        int bytesRead;
        if (size <= READ_CHUNK_SIZE) {
            result = new byte[(int) size];
            bytesRead = read(result);
        } else {
            result = readUpTo(size);
            bytesRead = result.length;
        }
        // A short read either throws StreamReadException2 carrying the requested and actual
        // counts, or returns null, depending on throwOnShortRead.
        if (bytesRead != size) {
            if (throwOnShortRead)
                throw new StreamReadException2("Cannot read " + count + " bytes from stream.", (int) count, bytesRead);
            else
                result = null;
        }
        return result;
    }

    public void writeDoubles(double[] value) {
        // The buffer length is the element count times an entry of SizeTable.getSizes(), and the
        // encode hook fills it from index 0.
        byte[] buffer = new byte[value.length * SizeTable.getSizes()[12]];
        encodeDoubles(value, buffer);
        write(buffer);
    }

    public void writeFloats(float[] value) {
        byte[] buffer = new byte[value.length * 4];
        encodeFloats(value, buffer);
        write(buffer);
    }

    /**
     * Writes each pair as two separate 4-byte writes, first and then second, each encoded through
     * encodeLongs so the byte order follows the subclass.
     */
    public void writeLongPairs(LongPair[] value) {
        for (int i = 0; i < value.length; i++) {
            LongPair item = value[i];

            byte[] temp0 = new byte[4];
            encodeLongs(new long[]{item.getFirst()}, temp0);
            byte[] temp1 = new byte[4];
            encodeLongs(new long[]{item.getSecond()}, temp1);
            write(temp0);
            write(temp1);
        }
    }

    /**
     * Writes each pair as two 4-byte writes, first and then second, each encoded through
     * encodeInts.
     */
    public void writeIntPairs(final IntPair[] value) {
        for (int i = 0; i < value.length; i++) {
            IntPair item = value[i];
            byte[] temp0 = new byte[4];
            encodeInts(new int[] { item.getFirst() }, temp0);

            byte[] temp1 = new byte[4];
            encodeInts(new int[] { item.getSecond() }, temp1);
            write(temp0);
            write(temp1);
        }
    }

    /**
     * Passes the bytes through unchanged, with no encoding hook involved.
     */
    public void writeBytes(byte[] value) {
        write(value);
    }

    public void writeInts(int[] value) {
        byte[] buffer = new byte[value.length * SizeTable.getSizes()[9]];
        encodeInts(value, buffer);
        write(buffer);
    }

    public void writeShort(short value) {
        writeShorts(new short[]{value});
    }

    public void writeShorts(short[] value) {
        byte[] buffer = new byte[value.length * SizeTable.getSizes()[8]];
        encodeShorts(value, buffer);
        write(buffer);
    }

    public void writeInt(int value) {
        writeInts(new int[]{value});
    }

    public void writeLong(long value) {
        writeLongs(new long[]{value});
    }

    public void writeLongs(long[] value) {
        byte[] buffer = new byte[value.length * SizeTable.getSizes()[4]];
        encodeLongs(value, buffer);
        write(buffer);
    }

    public void writeUShort(int value) {
        writeUShorts(new int[]{ value });
    }

    public void writeUShorts(int[] value) {
        byte[] buffer = new byte[value.length * SizeTable.getSizes()[3]];
        encodeUShorts(value, buffer);
        write(buffer);
    }
}

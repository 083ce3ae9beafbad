/*
 * Wraps a Stream2 as a SubStream and reads or writes arrays of primitives and rationals on it.
 * Every read treats its count as an unsigned 32-bit number, pulls bytes through readBytes (or
 * readAvailable directly for rationals), then hands them to a protected decode method. Every write
 * allocates a byte array, fills it with an encode method and passes it to writeBytes. The decode
 * and encode methods are the points BigEndianReader overrides; here they block copy or use
 * BitConverter. The throwOnEof flag decides whether a short read throws StreamReadException or
 * yields null.
 */
package com.belvovio.metadata.internal.binaryio;

import com.belvovio.metadata.internal.shared.platform.elements.internal.errors.StreamReadException;
import com.belvovio.metadata.internal.shared.platform.elements.internal.memory.Buffers;
import com.belvovio.metadata.internal.shared.platform.elements.internal.numerics.Rational;
import com.belvovio.metadata.internal.shared.platform.elements.internal.numerics.SignedRational;
import com.belvovio.metadata.internal.core.support.SubStream;
import com.belvovio.metadata.internal.shared.platform.elements.internal.typeinfo.TypeSizes;
import com.belvovio.metadata.internal.shared.platform.elements.system.Array2;
import com.belvovio.metadata.internal.shared.platform.elements.system.BitConverter;
import com.belvovio.metadata.internal.core.runtime.elements.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.shared.platform.elements.system.io.Stream2;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/// <summary>
/// Reads little endian primitives.
/// </summary>
public class LittleEndianReader extends SubStream {
    /**
     * Requests up to this size are read in one call; larger ones are read in pieces of this size
     * into a growing buffer.
     */
    private static final int READ_CHUNK_SIZE = 81920;

    /**
     * Consulted only by readBytes and the typed readers built on it; the rational readers bypass
     * readBytes and return null on a short read whatever this says.
     */
    private boolean throwOnEof = true;

    public LittleEndianReader(Stream2 stream) {
        super(stream);
    }

    /// <summary>Sets whether a short read throws instead of returning null.</summary>
    public void setThrowOnEof(boolean throwOnEof) {
        this.throwOnEof = throwOnEof;
    }

    /**
     * Returns at most count bytes, and fewer if the stream ends early; callers compare the length
     * with what they asked for. A short single read is trimmed with copyOf, and a negative read
     * result counts as zero.
     */
    private byte[] readAvailable(int count) {
        if (count <= READ_CHUNK_SIZE) {
            byte[] bytes = new byte[count];
            int read = readInto(bytes);
            return read == count ? bytes : Arrays.copyOf(bytes, Math.max(read, 0));
        }

        // Worked example: count 200000 reads 81920, 81920, then 36160 bytes, stopping early on any
        // read of zero or fewer bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream(READ_CHUNK_SIZE);
        byte[] chunk = new byte[READ_CHUNK_SIZE];
        int remaining = count;
        while (remaining > 0) {
            int toRead = Math.min(remaining, chunk.length);
            // The full chunk array is reused for whole chunks; only a smaller last piece needs its
            // own array, because readInto takes only the array and its length sets how much is
            // asked for.
            byte[] part = toRead == chunk.length ? chunk : new byte[toRead];
            int read = readInto(part);
            if (read <= 0) {
                break;
            }
            out.write(part, 0, read);
            remaining -= read;
            // A partial chunk is taken as the end of the stream, so no further read is tried.
            if (read < toRead) {
                break;
            }
        }

        return out.toByteArray();
    }

    public byte[] readBytes(long bytesToRead) {
        // The argument is taken as an unsigned 32-bit count: -1 becomes 4294967295, which exceeds
        // Integer.MAX_VALUE, yields an empty array and so fails the length check below.
        long count = bytesToRead & 0xFFFFFFFFL;
        byte[] bytes = count <= Integer.MAX_VALUE ? readAvailable((int) count) : new byte[0];
        int bytesRead = bytes.length;
        // With throwOnEof off, a short read returns null rather than the partial bytes, and each
        // typed reader then returns null too.
        if (bytesRead != count) {
            if (throwOnEof) {
                throw new StreamReadException("Cannot read " + bytesToRead + " bytes from stream.", (int) bytesToRead, bytesRead);
            }

            bytes = null;
        }

        return bytes;
    }

    public double[] readDoubles(long length) {
        // Both the element count and the byte count are masked to 32 unsigned bits; three doubles
        // ask for 24 bytes.
        byte[] bytes = readBytes((length & 0xFFFFFFFFL) * 8 & 0xFFFFFFFFL);
        double[] result = null;
        if (bytes != null) {
            result = decodeDoubles(bytes);
        }

        return result;
    }

    /**
     * The int overloads reject negative counts before widening, while the long overloads accept
     * any value and use its low 32 bits.
     */
    public float[] readFloats(int length) {
        if (length < 0) {
            throw new ArgumentOutOfRangeException2("count", "Expected a positive number.");
        }
        return readFloats(length & 0xFFFFFFFFL);
    }

    public float[] readFloats(long length) {
        byte[] bytes = readBytes((length & 0xFFFFFFFFL) * 4 & 0xFFFFFFFFL);
        float[] result = null;
        if (bytes != null) {
            result = decodeFloats(bytes);
        }

        return result;
    }

    public Rational[] readRationals(long length) {
        Rational[] result = null;
        // Each rational is two four-byte fields, hence 8 bytes per entry.
        long count = (length & 0xFFFFFFFFL) * 8L;
        byte[] bytes = count <= Integer.MAX_VALUE ? readAvailable((int) count) : null;
        if (bytes != null && bytes.length == count) {
            // decodeInt64s yields two unsigned values per entry, numerator at the even index and
            // denominator at the odd one: two rationals give 16 bytes and four values.
            long[] int64s = decodeInt64s(bytes);
            result = new Rational[(int) (length & 0xFFFFFFFFL)];
            for (int i = 0; i < (length & 0xFFFFFFFFL); i++) {
                result[i] = new Rational(int64s[i * 2], int64s[i * 2 + 1]);
            }
        }

        return result;
    }

    public SignedRational[] readSignedRationals(long length) {
        SignedRational[] result = null;
        long count = (length & 0xFFFFFFFFL) * 8L;
        byte[] bytes = count <= Integer.MAX_VALUE ? readAvailable((int) count) : null;
        if (bytes != null && bytes.length == count) {
            // decodeInts keeps the sign of numerator and denominator, unlike the unsigned path
            // used by readRationals.
            int[] ints = decodeInts(bytes);
            result = new SignedRational[(int) (length & 0xFFFFFFFFL)];
            for (int i = 0; i < (length & 0xFFFFFFFFL); i++) {
                result[i] = new SignedRational(ints[i * 2], ints[i * 2 + 1]);
            }
        }

        return result;
    }

    public byte[] readBytesCopy(long bytesToRead) {
        byte[] bytes = null;
        byte[] buffer = readBytes(bytesToRead);
        if (buffer != null) {
            // readBytes has already returned exactly the requested number of bytes, so this fills
            // a second array of the same length.
            bytes = new byte[(int) (bytesToRead & 0xFFFFFFFFL)];
            if ((bytesToRead & 0xFFFFFFFFL) <= 2147483647L) {
                Buffers.blockCopy(Array2.wrap(buffer), 0, Array2.wrap(bytes), 0, (int) (bytesToRead & 0xFFFFFFFFL));
            } else {
                // Block copy takes an int count; the rest is copied byte by byte.
                Buffers.blockCopy(Array2.wrap(buffer), 0, Array2.wrap(bytes), 0, 2147483647);
                long remainingLength = ((bytesToRead & 0xFFFFFFFFL) - 2147483647L) & 0xFFFFFFFFL;
                long offsetIdx = 2147483647L;
                for (long i = 0; (i & 0xFFFFFFFFL) < (remainingLength & 0xFFFFFFFFL); i++) {
                    bytes[(int) offsetIdx] = buffer[(int) offsetIdx];
                    offsetIdx++;
                }
            }
        }

        return bytes;
    }

    public int[] readInts(int length) {
        if (length < 0) {
            throw new ArgumentOutOfRangeException2("count", "Expected a positive number.");
        }
        return readInts(length & 0xFFFFFFFFL);
    }

    public int[] readInts(long length) {
        byte[] bytes = readBytes((length & 0xFFFFFFFFL) * 4 & 0xFFFFFFFFL);
        int[] result = null;
        if (bytes != null) {
            result = decodeInts(bytes);
        }

        return result;
    }

    public short[] readShorts(long length) {
        short[] result = null;
        byte[] bytes = readBytes((length & 0xFFFFFFFFL) * 2 & 0xFFFFFFFFL);
        if (bytes != null) {
            result = decodeShorts(bytes);
        }

        return result;
    }

    public long readInt64() {
        long result = 0L;
        // With throwOnEof off and the stream exhausted, this returns 0, which cannot be told apart
        // from a stored zero.
        long[] ints = readInt64s(1);
        if (ints != null && ints.length == 1) {
            result = ints[0];
        }

        return result;
    }

    public long[] readInt64s(int length) {
        if (length < 0) {
            throw new ArgumentOutOfRangeException2("count", "Expected a positive number.");
        }
        return readInt64s(length & 0xFFFFFFFFL);
    }

    public long[] readInt64s(long length) {
        long[] result = null;
        // Four bytes per value, matching decodeInt64s, so readInt64s(3) consumes 12 bytes.
        byte[] bytes = readBytes((length & 0xFFFFFFFFL) * 4 & 0xFFFFFFFFL);
        if (bytes != null) {
            result = decodeInt64s(bytes);
        }

        return result;
    }

    public int readUInt16() {
        int result = 0;
        // As with readInt64, a failed read with throwOnEof off yields 0.
        int[] ints = readUInt16s(1);
        if (ints != null && ints.length == 1) {
            result = ints[0];
        }

        return result;
    }

    public int[] readUInt16s(int length) {
        if (length < 0) {
            throw new ArgumentOutOfRangeException2("count", "Expected a positive number.");
        }
        return readUInt16s(length & 0xFFFFFFFFL);
    }

    public int[] readUInt16s(long length) {
        int[] result = null;
        byte[] bytes = readBytes((length & 0xFFFFFFFFL) * 2 & 0xFFFFFFFFL);
        if (bytes != null) {
            result = decodeUInt16s(bytes);
        }

        return result;
    }

    public void writeDoubles(double[] buffer) {
        byte[] arrray = new byte[buffer.length * TypeSizes.getSizes()[12]];
        encodeDoubles(buffer, arrray);
        writeBytes(arrray);
    }

    public void writeFloats(float[] buffer) {
        byte[] array = new byte[buffer.length * 4];
        encodeFloats(buffer, array);
        writeBytes(array);
    }

    public void writeRationals(Rational[] buffer) {
        // Each rational goes out as two separate four-byte writes, numerator then denominator, the
        // 8-byte layout readRationals expects; encodeInt64s keeps four bytes of each long.
        for (int i = 0; i < buffer.length; i++) {
            Rational rational = buffer[i];
            byte[] numenarorBuffer = new byte[4];
            encodeInt64s(new long[] {rational.getNumerator()}, numenarorBuffer);
            byte[] denominatorBuffer = new byte[4];
            encodeInt64s(new long[] {rational.getDenominator()}, denominatorBuffer);
            writeBytes(numenarorBuffer);
            writeBytes(denominatorBuffer);
        }
    }

    public void writeSignedRationals(SignedRational[] buffer) {
        for (int i = 0; i < buffer.length; i++) {
            SignedRational rational = buffer[i];
            byte[] numenarorBuffer = new byte[4];
            // encodeInts is the signed counterpart, matching readSignedRationals.
            encodeInts(new int[] {rational.getNumerator()}, numenarorBuffer);
            byte[] denominatorBuffer = new byte[4];
            encodeInts(new int[] {rational.getDenominator()}, denominatorBuffer);
            writeBytes(numenarorBuffer);
            writeBytes(denominatorBuffer);
        }
    }

    public void writeBytesCopy(byte[] buffer) {
        // A copy of buffer is written rather than buffer itself.
        byte[] arrray = new byte[buffer.length];
        Buffers.blockCopy(Array2.wrap(buffer), 0, Array2.wrap(arrray), 0, arrray.length);
        writeBytes(arrray);
    }

    public void writeInts(int[] buffer) {
        byte[] array = new byte[buffer.length * TypeSizes.getSizes()[9]];
        encodeInts(buffer, array);
        writeBytes(array);
    }

    public void writeShort(short value) {
        short[] array = new short[1];
        array[0] = value;
        // Single values are wrapped in one-element arrays so they reach the same encode path as
        // the array writers.
        writeShorts(array);
    }

    public void writeShorts(short[] buffer) {
        byte[] array = new byte[buffer.length * TypeSizes.getSizes()[8]];
        encodeShorts(buffer, array);
        writeBytes(array);
    }

    public void writeInt32(int value) {
        int[] array = new int[1];
        array[0] = value;
        writeInts(array);
    }

    public void writeInt64(long value) {
        long[] array = new long[1];
        array[0] = value;
        writeInt64s(array);
    }

    public void writeInt64s(long[] buffer) {
        byte[] array = new byte[buffer.length * TypeSizes.getSizes()[4]];
        encodeInt64s(buffer, array);
        writeBytes(array);
    }

    public void writeUInt16(int value) {
        int[] array = new int[1];
        array[0] = value;
        writeUInt16s(array);
    }

    public void writeUInt16s(int[] buffer) {
        byte[] array = new byte[buffer.length * TypeSizes.getSizes()[3]];
        encodeUInt16s(buffer, array);
        writeBytes(array);
    }

    protected double[] decodeDoubles(byte[] bytes) {
        double[] result = new double[bytes.length / 8];
        // Decoding here is a raw block copy into the typed array through Buffers, with no
        // per-element conversion; BigEndianReader replaces these methods with per-element
        // EndianConverter reads.
        Buffers.blockCopy(Array2.wrap(bytes), 0, Array2.wrap(result), 0, bytes.length);

        return result;
    }

    protected float[] decodeFloats(byte[] bytes) {
        float[] result = new float[bytes.length / 4];
        Buffers.blockCopy(Array2.wrap(bytes), 0, Array2.wrap(result), 0, bytes.length);

        return result;
    }

    protected int[] decodeInts(byte[] bytes) {
        int[] result = new int[bytes.length / 4];
        Buffers.blockCopy(Array2.wrap(bytes), 0, Array2.wrap(result), 0, bytes.length);

        return result;
    }

    protected short[] decodeShorts(byte[] bytes) {
        short[] result = new short[bytes.length / 2];
        Buffers.blockCopy(Array2.wrap(bytes), 0, Array2.wrap(result), 0, bytes.length);

        return result;
    }

    // Each value takes four bytes in the stream.
    protected long[] decodeInt64s(byte[] bytes) {
        long[] values = new long[bytes.length / 4];
        for (int i = 0; i < values.length; i++) {
            // toUInt32 yields the unsigned value widened into a long, in the range 0 to
            // 4294967295.
            values[i] = BitConverter.toUInt32(bytes, i * 4);
        }

        return values;
    }

    protected int[] decodeUInt16s(byte[] bytes) {
        int[] result = new int[bytes.length / 2];
        for (int i = 0; i < bytes.length / 2; i++) {
            // toUInt16 yields 0..65535, so the result fits an int without a sign.
            result[i] = BitConverter.toUInt16(bytes, i * 2);
        }

        return result;
    }

    protected void encodeInts(int[] inArray, byte[] outArray) {
        // The byte count is elements times width: three ints copy 12 bytes.
        Buffers.blockCopy(Array2.wrap(inArray), 0, Array2.wrap(outArray), 0, inArray.length * 4);
    }

    // Writes the first four bytes of each value.
    protected void encodeInt64s(long[] source, byte[] dest) {
        for (int i = 0; i < source.length; i++) {
            // dest needs at least 4 * source.length bytes; value i occupies offsets 4i to 4i+3, so
            // i = 2 covers 8 to 11.
            byte[] buffer = BitConverter.getUInt32Bytes(source[i]);
            dest[(4 * i) + 0] = buffer[0];
            dest[(4 * i) + 1] = buffer[1];
            dest[(4 * i) + 2] = buffer[2];
            dest[(4 * i) + 3] = buffer[3];
        }
    }

    protected void encodeShorts(short[] inArray, byte[] outArray) {
        Buffers.blockCopy(Array2.wrap(inArray), 0, Array2.wrap(outArray), 0, inArray.length * 2);
    }

    protected void encodeUInt16s(int[] source, byte[] result) {
        for (int i = 0; i < source.length; i++) {
            // Each value takes two bytes at offset i*2, the layout decodeUInt16s reads back.
            byte[] buffer = BitConverter.getUInt16Bytes(source[i]);
            result[i * 2 + 0] = buffer[0];
            result[i * 2 + 1] = buffer[1];
        }
    }

    protected void encodeFloats(float[] inArray, byte[] outArray) {
        // Three floats copy 12 bytes; the output array must already be sized by the caller, as
        // writeFloats does with buffer.length * 4.
        Buffers.blockCopy(Array2.wrap(inArray), 0, Array2.wrap(outArray), 0, inArray.length * 4);
    }

    protected void encodeDoubles(double[] inArray, byte[] outArray) {
        // Eight bytes per double, so the caller's array must hold inArray.length * 8 bytes.
        Buffers.blockCopy(Array2.wrap(inArray), 0, Array2.wrap(outArray), 0, inArray.length * 8);
    }
}

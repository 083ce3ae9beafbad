package com.belvovio.metadata.internal.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement;

import com.belvovio.metadata.internal.imaging.codec.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.codec.ms.System.Array;
import com.belvovio.metadata.internal.imaging.codec.ms.System.Buffer;
import com.belvovio.metadata.internal.imaging.codec.ms.System.IO.Stream2;
import com.belvovio.metadata.internal.imaging.codec.ms.System.MemoryStream;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.Band;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.exceptions.StreamReadException;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.IntRational;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.LongRational;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.consts.TiffDataTypeSizes;

import java.util.Arrays;

/// <summary>
/// The TIFF data stream.
/// </summary>
public class TiffDataStream extends Band {
    private boolean throwExceptions = true;

    /// <summary>
    /// Initializes a new instance of the <see cref="TiffDataStream"/> class.
    /// </summary>
    /// <param name="stream">The stream.</param>
    public TiffDataStream(Stream2 stream) {
        super(stream);
    }

    /// <summary>
    /// Sets a value indicating whether failed reads throw exceptions.
    /// </summary>
    /// <value><c>true</c> if failed reads throw exceptions; otherwise, <c>false</c>.</value>
    public void setThrowExceptions(boolean value) {
        throwExceptions = value;
    }

    /// <summary>
    /// Reads the bytes.
    /// </summary>
    /// <param name="count">The count.</param>
    /// <returns>Bytes, or null if the stream does not contain enough bytes and exceptions are off.</returns>
    /// <exception cref="StreamReadException">Stream does not contain specified num of bytes.</exception>
    public byte[] readBytes(long count) {
        // The count is read as an unsigned 32-bit value, so only its low 32 bits matter. For
        // example, -1 becomes 4294967295. Any length above Integer.MAX_VALUE cannot fit in a Java
        // array, so an empty array stands in for it. That guarantees the length check below fails,
        // and the call then throws or returns null.
        long length = count & 0xFFFFFFFFL;
        byte[] bytes = length <= Integer.MAX_VALUE ? this.readUpTo((int)length) : new byte[0];
        int readCount = bytes.length;
        // A short read is a failure even when some bytes arrived. With exceptions off, the partial
        // data is dropped and the caller only sees null.
        if (readCount != length) {
            if (this.throwExceptions)
                throw new StreamReadException("Cannot read " + count + " bytes from stream.", (int)count, readCount);
            bytes = (byte[])null;
        }
        return bytes;
    }

    /**
     * This reads until count bytes have arrived or the stream reports no more data. The result may
     * therefore be shorter than count, and it is empty when count is 0 or the stream is already at
     * its end.
     */
    private byte[] readUpTo(int count) {
        // Memory is not reserved for the full declared count up front. The buffer starts at no
        // more than 64 KiB and grows only as data actually arrives. A large count read from a
        // short stream therefore costs no more than the bytes really present.
        byte[] data = new byte[Math.min(count, 65536)];
        int total = 0;
        while (total < count) {
            // Each read asks for no more than 64 KiB and never more than is still missing. Because
            // of this, total never exceeds count.
            byte[] chunk = new byte[Math.min(count - total, 65536)];
            int n = (int)this.read(chunk);
            // A zero or negative return is taken as the end of the stream. The loop then stops
            // with whatever has been gathered so far.
            if (n <= 0)
                break;
            // The buffer at least doubles but is capped at count. For example, with count 200000
            // and full 65536-byte chunks, the capacity goes from 65536 to 131072 and then to
            // min(200000, 262144), which is 200000.
            if (total + n > data.length)
                data = Arrays.copyOf(data, (int)Math.min((long)count, Math.max((long)data.length * 2, (long)total + n)));
            java.lang.System.arraycopy(chunk, 0, data, total, n);
            total += n;
        }
        // The buffer is trimmed only when the stream ended early. On a complete read, the working
        // buffer itself is returned.
        return total == data.length ? data : Arrays.copyOf(data, total);
    }

    /// <summary>
    /// Reads the array of double values.
    /// </summary>
    /// <param name="count">The count.</param>
    /// <returns>Array of double values.</returns>
    public double[] readDoubles(long count) {
        byte[] buffer = this.readBytes((count & 0xFFFFFFFFL) * 8L & 0xFFFFFFFFL);
        double[] result = (double[])null;
        if (buffer != null)
            result = this.processReadDataDouble(buffer);
        return result;
    }

    /// <summary>
    /// Reads the float array.
    /// </summary>
    /// <param name="count">The count.</param>
    /// <returns>Float array.</returns>
    /// <exception cref="ArgumentOutOfRangeException">Expected a positive number.</exception>
    public float[] readFloats(int count) {
        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "Expected a positive number.");
        return this.readFloats(count & 0xFFFFFFFFL);
    }

    /// <summary>
    /// Reads the float array.
    /// </summary>
    /// <param name="count">The count.</param>
    /// <returns>Float array.</returns>
    public float[] readFloats(long count) {
        byte[] buffer = this.readBytes((count & 0xFFFFFFFFL) * 4L & 0xFFFFFFFFL);
        float[] result = (float[])null;
        if (buffer != null)
            result = this.processReadDataFloat(buffer);
        return result;
    }

    /// <summary>
    /// Reads the array of unsigned rationals.
    /// </summary>
    /// <param name="count">Array size.</param>
    /// <returns>Array of unsigned rationals.</returns>
    public LongRational[] readRationals(long count) {
        // This method reads through readUpTo directly rather than readBytes. It therefore ignores
        // the throwExceptions setting and never throws on a short stream; it returns null instead.
        LongRational[] result = (LongRational[])null;
        // Each unsigned rational takes 8 bytes: a 4-byte numerator followed by a 4-byte
        // denominator. For example, 3 rationals take 24 bytes.
        long byteCount = (count & 0xFFFFFFFFL) * 8L;
        byte[] buffer = byteCount <= Integer.MAX_VALUE ? this.readUpTo((int)byteCount) : null;
        if (buffer != null && buffer.length == byteCount) {
            // This yields 2 * count unsigned values. Even indexes hold numerators and odd indexes
            // hold denominators.
            long[] values = this.processReadDataULong(buffer);
            result = new LongRational[(int)(count & 0xFFFFFFFFL)];
            for (int index = 0; (long)index < (count & 0xFFFFFFFFL); ++index)
                result[index] = new LongRational(values[index * 2], values[index * 2 + 1]);
        }
        return result;
    }

    /// <summary>
    /// Reads the array of signed integer rationals.
    /// </summary>
    /// <param name="count">Array size.</param>
    /// <returns>Array of signed integer rationals.</returns>
    public IntRational[] readSignedRationals(long count) {
        // Like readRationals, this method returns null on a short read whatever the
        // throwExceptions setting is.
        IntRational[] result = (IntRational[])null;
        // Each signed rational is two signed 4-byte values, numerator first, so each one takes 8
        // bytes.
        long byteCount = (count & 0xFFFFFFFFL) * 8L;
        byte[] buffer = byteCount <= Integer.MAX_VALUE ? this.readUpTo((int)byteCount) : null;
        if (buffer != null && buffer.length == byteCount) {
            int[] values = this.processReadDataLong(buffer);
            result = new IntRational[(int)(count & 0xFFFFFFFFL)];
            for (int index = 0; (long)index < (count & 0xFFFFFFFFL); ++index)
                result[index] = new IntRational(values[index * 2], values[index * 2 + 1]);
        }
        return result;
    }

    /// <summary>
    /// Reads large arrays.
    /// </summary>
    /// <param name="count">The count.</param>
    /// <returns>Array.</returns>
    public byte[] readBytesLarge(long count) {
        byte[] result = (byte[])null;
        // When exceptions are off, a failed read leaves the result null rather than partly filled.
        byte[] source = this.readBytes(count);
        if (source != null) {
            result = new byte[(int)(count & 0xFFFFFFFFL)];
            if ((count & 0xFFFFFFFFL) <= 2147483647L)
                Buffer.blockCopy(Array.wrap(source), 0, Array.wrap(result), 0, (int)count);
            else {
                // Block copy handles at most Integer.MAX_VALUE bytes; copy the rest one by one
                Buffer.blockCopy(Array.wrap(source), 0, Array.wrap(result), 0, 2147483647);
                long remaining = (count & 0xFFFFFFFFL) - 2147483647L & 0xFFFFFFFFL;
                long index = 2147483647L;
                long copied = 0;
                while ((copied & 0xFFFFFFFFL) < (remaining & 0xFFFFFFFFL)) {
                    result[(int)index] = source[(int)index];
                    ++index;
                    ++copied;
                }
            }
        }
        return result;
    }

    /// <summary>
    /// Reads the integer array.
    /// </summary>
    /// <param name="count">Array length.</param>
    /// <returns>Integer array.</returns>
    /// <exception cref="ArgumentOutOfRangeException">Expected a positive number.</exception>
    public int[] readInts(int count) {
        // Negative counts are rejected here because the unsigned masking in the long overload
        // would turn them into huge counts. For example, -1 would become 4294967295.
        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "Expected a positive number.");
        return this.readInts(count & 0xFFFFFFFFL);
    }

    /// <summary>
    /// Reads the integer array.
    /// </summary>
    /// <param name="count">Array length.</param>
    /// <returns>Integer array.</returns>
    public int[] readInts(long count) {
        byte[] buffer = this.readBytes((count & 0xFFFFFFFFL) * 4L & 0xFFFFFFFFL);
        int[] result = (int[])null;
        if (buffer != null)
            result = this.processReadDataLong(buffer);
        return result;
    }

    /// <summary>
    /// Reads the array of signed short values.
    /// </summary>
    /// <param name="count">The count.</param>
    /// <returns>Array of signed short values.</returns>
    public short[] readShorts(long count) {
        short[] result = (short[])null;
        byte[] buffer = this.readBytes((count & 0xFFFFFFFFL) * 2L & 0xFFFFFFFFL);
        if (buffer != null)
            result = this.processReadDataShort(buffer);
        return result;
    }

    /// <summary>
    /// Reads the unsigned long num.
    /// </summary>
    /// <returns>Unsigned long num.</returns>
    public long readULong() {
        // A failed read with exceptions off returns 0, which callers cannot tell apart from a
        // stored value of 0.
        long[] values = this.readULongs(1);
        long num = 0;
        if (values != null && values.length == 1)
            num = values[0];
        return num;
    }

    /// <summary>
    /// Reads the unsigned long array.
    /// </summary>
    /// <param name="count">The count.</param>
    /// <returns>Unsigned long array.</returns>
    /// <exception cref="ArgumentOutOfRangeException">Expected a positive number.</exception>
    public long[] readULongs(int count) {
        // Negative counts are rejected for the same reason as in readInts: masking would turn them
        // into huge unsigned counts.
        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "Expected a positive number.");
        return this.readULongs(count & 0xFFFFFFFFL);
    }

    /// <summary>
    /// Reads the unsigned long array.
    /// </summary>
    /// <param name="count">The count.</param>
    /// <returns>Unsigned long array.</returns>
    public long[] readULongs(long count) {
        long[] result = (long[])null;
        byte[] buffer = this.readBytes((count & 0xFFFFFFFFL) * 4L & 0xFFFFFFFFL);
        if (buffer != null)
            result = this.processReadDataULong(buffer);
        return result;
    }

    /// <summary>
    /// Reads the unsigned short num.
    /// </summary>
    /// <returns>Unsigned short num.</returns>
    public int readUShort() {
        // As with readULong, a failed read with exceptions off gives 0.
        int[] values = this.readUShorts(1);
        int num = 0;
        if (values != null && values.length == 1)
            num = values[0];
        return num;
    }

    /// <summary>
    /// Reads the unsigned short array.
    /// </summary>
    /// <param name="count">The count.</param>
    /// <returns>Unsigned short array.</returns>
    /// <exception cref="ArgumentOutOfRangeException">Expected a positive number.</exception>
    public int[] readUShorts(int count) {
        // Negative counts are rejected because masking would make them huge unsigned counts.
        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "Expected a positive number.");
        return this.readUShorts(count & 0xFFFFFFFFL);
    }

    /// <summary>
    /// Reads the unsigned short array.
    /// </summary>
    /// <param name="count">The count.</param>
    /// <returns>Unsigned short array.</returns>
    public int[] readUShorts(long count) {
        int[] result = (int[])null;
        byte[] buffer = this.readBytes((count & 0xFFFFFFFFL) * 2L & 0xFFFFFFFFL);
        if (buffer != null)
            result = this.processReadDataUShort(buffer);
        return result;
    }

    /// <summary>
    /// Writes the array of double values.
    /// </summary>
    /// <param name="data">The data.</param>
    public void writeDoubleArray(double[] data) {
        // The destination is sized as the element count times the per-element size from
        // TiffDataTypeSizes. It must match what processWriteDataDouble fills.
        byte[] dest = new byte[data.length * TiffDataTypeSizes.getSizes()[12]];
        this.processWriteDataDouble(data, dest);
        this.write(dest);
    }

    /// <summary>
    /// Writes the array of floats.
    /// </summary>
    /// <param name="data">The data.</param>
    public void writeFloatArray(float[] data) {
        // Each float takes 4 bytes, matching the copy length in processWriteDataFloat.
        byte[] dest = new byte[data.length * 4];
        this.processWriteDataFloat(data, dest);
        this.write(dest);
    }

    /// <summary>
    /// Writes the array of unsigned rationals.
    /// </summary>
    /// <param name="values">Array of unsigned rationals.</param>
    public void writeRationals(LongRational[] values) {
        // Each rational is written as its numerator and then its denominator, 4 bytes each,
        // matching the layout readRationals expects.
        for (int index = 0; index < values.length; ++index) {
            LongRational longRational = values[index];
            // Only the low 4 bytes of each value are kept, because the unsigned conversion
            // produces exactly 4 bytes.
            byte[] dest = new byte[4];
            this.processWriteDataULong(new long[] {
                    longRational.getNominator()
            }, dest);
            byte[] denominatorBytes = new byte[4];
            this.processWriteDataULong(new long[] {
                    longRational.getDenominator()
            }, denominatorBytes);
            this.write(dest);
            this.write(denominatorBytes);
        }
    }

    /// <summary>
    /// Writes the array of signed integer rationals.
    /// </summary>
    /// <param name="values">Array of signed integer rationals.</param>
    public void writeSignedRationals(IntRational[] values) {
        // The layout is numerator then denominator, 4 signed bytes each, matching
        // readSignedRationals.
        for (int index = 0; index < values.length; ++index) {
            IntRational intRational = values[index];
            byte[] dest = new byte[4];
            this.processWriteDataLong(new int[] {
                    intRational.getNominator()
            }, dest);
            byte[] denominatorBytes = new byte[4];
            this.processWriteDataLong(new int[] {
                    intRational.getDenominator()
            }, denominatorBytes);
            this.write(dest);
            this.write(denominatorBytes);
        }
    }

    /// <summary>
    /// Writes the array of signed bytes.
    /// </summary>
    /// <param name="data">The data.</param>
    public void writeSByteArray(byte[] data) {
        byte[] dest = new byte[data.length];
        Buffer.blockCopy(Array.wrap(data), 0, Array.wrap(dest), 0, dest.length);
        this.write(dest);
    }

    /// <summary>
    /// Writes the array of signed longs.
    /// </summary>
    /// <param name="data">The data.</param>
    public void writeSLongArray(int[] data) {
        byte[] dest = new byte[data.length * TiffDataTypeSizes.getSizes()[9]];
        this.processWriteDataLong(data, dest);
        this.write(dest);
    }

    /// <summary>
    /// Writes the signed short.
    /// </summary>
    /// <param name="data">The data.</param>
    public void writeSShort(short data) {
        short[] values = new short[1];
        values[0] = data;
        this.writeSShortArray(values);
    }

    /// <summary>
    /// Writes the array of signed shorts.
    /// </summary>
    /// <param name="data">The data.</param>
    public void writeSShortArray(short[] data) {
        byte[] dest = new byte[data.length * TiffDataTypeSizes.getSizes()[8]];
        this.processWriteDataShort(data, dest);
        this.write(dest);
    }

    /// <summary>
    /// Writes the signed long.
    /// </summary>
    /// <param name="data">The data.</param>
    public void writeSlong(int data) {
        int[] values = new int[1];
        values[0] = data;
        this.writeSLongArray(values);
    }

    /// <summary>
    /// Writes the unsigned long.
    /// </summary>
    /// <param name="data">The data.</param>
    public void writeULong(long data) {
        long[] values = new long[1];
        values[0] = data;
        this.writeULongArray(values);
    }

    /// <summary>
    /// Writes the array of unsigned longs.
    /// </summary>
    /// <param name="data">The data.</param>
    public void writeULongArray(long[] data) {
        // Each value is written as 4 bytes, so only the unsigned 32-bit range of each long is
        // stored.
        byte[] dest = new byte[data.length * TiffDataTypeSizes.getSizes()[4]];
        this.processWriteDataULong(data, dest);
        this.write(dest);
    }

    /// <summary>
    /// Writes the unsigned short.
    /// </summary>
    /// <param name="data">The data.</param>
    public void writeUShort(int data) {
        int[] values = new int[1];
        values[0] = data;
        this.writeUShortArray(values);
    }

    /// <summary>
    /// Writes the unsigned short array.
    /// </summary>
    /// <param name="data">The data.</param>
    public void writeUShortArray(int[] data) {
        byte[] dest = new byte[data.length * TiffDataTypeSizes.getSizes()[3]];
        this.processWriteDataUShort(data, dest);
        this.write(dest);
    }

    /// <summary>
    /// Processes the double data.
    /// </summary>
    /// <param name="data">The data.</param>
    /// <returns>Data array.</returns>
    protected double[] processReadDataDouble(byte[] data) {
        // Any trailing bytes beyond a multiple of 8 are not covered by an element. The element
        // count is rounded down; for example, 20 bytes give 2 doubles.
        double[] result = new double[data.length / 8];
        Buffer.blockCopy(Array.wrap(data), 0, Array.wrap(result), 0, data.length);
        return result;
    }

    /// <summary>
    /// Processes the float data.
    /// </summary>
    /// <param name="data">The data.</param>
    /// <returns>Data array.</returns>
    protected float[] processReadDataFloat(byte[] data) {
        float[] result = new float[data.length / 4];
        Buffer.blockCopy(Array.wrap(data), 0, Array.wrap(result), 0, data.length);
        return result;
    }

    /// <summary>
    /// Processes the long data.
    /// </summary>
    /// <param name="data">The data.</param>
    /// <returns>Data array.</returns>
    protected int[] processReadDataLong(byte[] data) {
        int[] result = new int[data.length / 4];
        Buffer.blockCopy(Array.wrap(data), 0, Array.wrap(result), 0, data.length);
        return result;
    }

    /// <summary>
    /// Processes the short data.
    /// </summary>
    /// <param name="data">The data.</param>
    /// <returns>Data array.</returns>
    protected short[] processReadDataShort(byte[] data) {
        short[] result = new short[data.length / 2];
        Buffer.blockCopy(Array.wrap(data), 0, Array.wrap(result), 0, data.length);
        return result;
    }

    /// <summary>
    /// Processes the unsigned long data.
    /// </summary>
    /// <param name="data">The data.</param>
    /// <returns>Data array.</returns>
    protected long[] processReadDataULong(byte[] data) {
        // Each 4-byte group is read as unsigned and widened to long, so values above 2147483647
        // stay positive. For example, the bytes of 0xFFFFFFFF give 4294967295. Leftover bytes that
        // do not form a full group are ignored.
        long[] result = new long[data.length / 4];
        for (int startIndex = 0; startIndex < result.length; ++startIndex)
            result[startIndex] = (long)MemoryStream.toUInt32(data, startIndex * 4);
        return result;
    }

    /// <summary>
    /// Processes the unsigned short data.
    /// </summary>
    /// <param name="data">The data.</param>
    /// <returns>Data array.</returns>
    protected int[] processReadDataUShort(byte[] data) {
        // Values are read as unsigned 16-bit numbers held in int, so the range is 0 to 65535. An
        // odd final byte is ignored.
        int[] result = new int[data.length / 2];
        for (int index = 0; index < data.length / 2; ++index)
            result[index] = MemoryStream.toUInt16(data, index * 2);
        return result;
    }

    /// <summary>
    /// Processes the long data.
    /// </summary>
    /// <param name="data">The data.</param>
    /// <param name="dest">The destination.</param>
    protected void processWriteDataLong(int[] data, byte[] dest) {
        // dest must hold at least data.length * 4 bytes. The caller sizes it to match.
        Buffer.blockCopy(Array.wrap(data), 0, Array.wrap(dest), 0, data.length * 4);
    }

    /// <summary>
    /// Processes the data as unsigned long.
    /// </summary>
    /// <param name="data">The data.</param>
    /// <param name="dest">The destination.</param>
    protected void processWriteDataULong(long[] data, byte[] dest) {
        // dest must hold at least 4 * data.length bytes. Each value fills 4 consecutive bytes in
        // the order returned by getBytesUInt32.
        for (int index = 0; index < data.length; ++index) {
            byte[] bytes = MemoryStream.getBytesUInt32(data[index]);
            dest[4 * index + 0] = bytes[0];
            dest[4 * index + 1] = bytes[1];
            dest[4 * index + 2] = bytes[2];
            dest[4 * index + 3] = bytes[3];
        }
    }

    /// <summary>
    /// Processes the short data.
    /// </summary>
    /// <param name="data">The data.</param>
    /// <param name="dest">The destination.</param>
    protected void processWriteDataShort(short[] data, byte[] dest) {
        Buffer.blockCopy(Array.wrap(data), 0, Array.wrap(dest), 0, data.length * 2);
    }

    /// <summary>
    /// Processes the data as unsigned short.
    /// </summary>
    /// <param name="data">The data.</param>
    /// <param name="dest">The destination.</param>
    protected void processWriteDataUShort(int[] data, byte[] dest) {
        // dest must hold at least 2 * data.length bytes. Each value fills 2 consecutive bytes in
        // the order returned by getBytesUInt16.
        for (int index = 0; index < data.length; ++index) {
            byte[] bytes = MemoryStream.getBytesUInt16(data[index]);
            dest[index * 2 + 0] = bytes[0];
            dest[index * 2 + 1] = bytes[1];
        }
    }

    /// <summary>
    /// Processes the float data.
    /// </summary>
    /// <param name="data">The data.</param>
    /// <param name="dest">The destination.</param>
    protected void processWriteDataFloat(float[] data, byte[] dest) {
        Buffer.blockCopy(Array.wrap(data), 0, Array.wrap(dest), 0, data.length * 4);
    }

    /// <summary>
    /// Processes the double data.
    /// </summary>
    /// <param name="data">The data.</param>
    /// <param name="dest">The destination.</param>
    protected void processWriteDataDouble(double[] data, byte[] dest) {
        Buffer.blockCopy(Array.wrap(data), 0, Array.wrap(dest), 0, data.length * 8);
    }
}

package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays3.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

/**
 Reads Data contained in ICC Profiles.
 */
public class ProfileDataReader {
    private BinaryReader reader;

    /**
     Initializes a new instance of the {@link ProfileDataReader} class.

     @param stream The Input stream.
     */
    public ProfileDataReader(DataStream stream) {
        // Rewinds the stream, so every offset read afterwards counts from the start of the
        // profile.
        stream.setPosition(0);
        this.reader = new BinaryReader(stream);
    }

    /**
     Reads a byte.
     */
    public byte readByte() {
        return reader.readByte();
    }

    /**
     Reads a 16-bit unsigned integer.
     */
    public int readUInt16() {
        // Profiles store numbers in big-endian order. The raw value is byte-swapped after it is
        // read.
        int raw = reader.readUInt16();

        return decodeUInt16(raw);
    }

    /**
     Reads a 32-bit unsigned integer.
     */
    public long readUInt32() {
        long raw = reader.readUInt32();
        return decodeUInt32(raw);
    }

    /**
     Reads a 64-bit number.
     */
    public long readInt64() {
        long raw = reader.readInt64();
        return swapLong(raw);
    }

    /**
     Reads an array of bytes.
     */
    public byte[] readBytes(int length) {
        return reader.readBytes(length);
    }

    /**
     Reads an array of unit floats represented by unsigned 8-bit integers (divide by 255).
     */
    public float[] readUnitFloats8(int length) {
        float[] buffer = new float[length];
        for (int i = 0; i < length; i++) {
            // Example: a byte of 0xFF gives 1.0, and 0x80 gives 128/255, about 0.502.
            buffer[i] = (readByte() & 0xFF) / 255F;
        }

        return buffer;
    }

    /**
     Reads an array of normalized floats represented by unsigned 16-bit integers (divide by 65535).
     */
    public float[] readNormalizedUInt16Array(int length) {
        float[] buffer = new float[length];
        for (int i = 0; i < length; i++) {
            // Example: 65535 gives 1.0, and 32768 gives about 0.5.
            buffer[i] = readUInt16() / 65535F;
        }

        return buffer;
    }

    /**
     Reads an array of floats represented by Fixed-point numbers (divide by 65536).
     */
    public float[] readS15Fixed16Array(int length) {
        float[] buffer = new float[length];
        for (int i = 0; i < length; i++) {
            // The unsigned value is reinterpreted as a signed int, so negative fixed-point numbers
            // keep their sign. Example: 0x00010000 gives 1.0, and 0xFFFF0000 gives -1.0.
            buffer[i] = ValueConverter.toInt(readUInt32(), 10) / 65536F;
        }

        return buffer;
    }

    /**
     Reads an array of 32-bit unsigned integers.
     */
    public long[] readUInt32Array(int length) {
        long[] buffer = new long[length];
        for (int i = 0; i < length; i++) {
            buffer[i] = readUInt32();
        }

        return buffer;
    }

    /**
     Aligns the reader.
     */
    public void align() {
        reader.align();
    }

    private static int decodeUInt16(int raw) {
        byte[] bytes = ByteConverter.getBytes(raw);
        // Swaps the two low-order bytes of raw. Example: 0x3412 becomes 0x1234.
        return ValueConverter.toUInt16(ValueConverter.toInt(bytes[0], 6) << 8 | ValueConverter.toInt(bytes[1], 6), 9);
    }

    private static long decodeUInt32(long raw) {
        byte[] bytes = ByteConverter.getBytes(raw);
        // Reverses the bytes of the 32-bit value to turn big-endian into native order.
        ArrayUtils.reverse(bytes);
        return ByteConverter.toUInt32(bytes, 0);
    }

    private static long swapLong(long raw) {
        byte[] bytes = ByteConverter.getBytesInt64(raw);
        SystemArray.reverse(SystemArray.wrap(bytes));
        return ByteConverter.toInt64(bytes, 0);
    }

    public long getPosition() {
        return reader.getBaseStream().getPosition();
    }

    public void setPosition(long value) {
        reader.getBaseStream().setPosition(value);
    }
}

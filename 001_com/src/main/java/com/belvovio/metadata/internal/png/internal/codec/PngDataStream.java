package com.belvovio.metadata.internal.png.internal.codec;

import com.belvovio.metadata.internal.core.imaging.runtime.internal.util.Arithmetic;
import com.belvovio.metadata.internal.core.imaging.runtime.internal.exceptions.ErrorDetail;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.SubStream;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;

/**
 * The data layer of a PNG stream.
 */
public class PngDataStream extends SubStream {
    public PngDataStream(ImageOutput baseStream) {
        super(baseStream);
    }

    PngDataStream(ImageOutput baseStream, boolean suppressDispose) {
        super(baseStream, suppressDispose);
    }

    /**
     * Reads the unsigned 16 bit value from the stream.
     *
     * @return The unsigned 16 bit value from the stream.
     */
    public int readUInt16() {
        byte[] data = new byte[2];
        // A short read throws instead of returning a partly filled value; a read is not retried.
        if (read(data, 0, data.length) < data.length) {
            throw new ErrorDetail("Could not read data.");
        }

        // Bytes are big-endian, as in PNG: 0x01, 0x02 gives 258.
        return Arithmetic.castToUInt16((Arithmetic.castToInt32(data[0], 6) << 8) + Arithmetic.castToInt32(data[1], 6), 9);
    }

    /**
     * Reads the signed 32 bit value from the stream.
     *
     * @return The signed 32 bit value from the stream.
     */
    public int readInt32() {
        byte[] data = new byte[4];
        if (read(data, 0, data.length) < data.length) {
            throw new ErrorDetail("Could not read data.");
        }

        // Big-endian; a first byte of 0x80 or higher gives a negative result.
        return (Arithmetic.castToInt32(data[0], 6) << 24) + (Arithmetic.castToInt32(data[1], 6) << 16) + (Arithmetic.castToInt32(data[2], 6) << 8) + Arithmetic.castToInt32(data[3], 6);
    }

    /**
     * Writes the unsigned 16 bit value to the stream.
     *
     * @param value The unsigned 16 bit value to write to the stream.
     */
    public void writeUInt16(int value) {
        byte[] data = new byte[2];
        data[0] = Arithmetic.castToByte((Arithmetic.castToUInt16(value, 8) >> 8) & 0xFF, 9);
        data[1] = Arithmetic.castToByte(Arithmetic.castToInt32(value, 8) & 0xFF, 9);
        write(data, 0, data.length);
    }

    /**
     * Writes the 32 bit value to the stream.
     *
     * @param value The 32 bit value to write to the stream.
     */
    public void writeInt32(long value) {
        byte[] data = new byte[4];
        // Only the low 32 bits are written, most significant byte first, so 0x0102030405 writes 02
        // 03 04 05.
        data[0] = Arithmetic.castToByte(Arithmetic.castToUInt32(Arithmetic.castToUInt32(Arithmetic.castToUInt32(value, 10) >> 24, 10) & 0xFFL, 10), 10);
        data[1] = Arithmetic.castToByte(Arithmetic.castToUInt32(Arithmetic.castToUInt32(Arithmetic.castToUInt32(value, 10) >> 16, 10) & 0xFFL, 10), 10);
        data[2] = Arithmetic.castToByte(Arithmetic.castToUInt32(Arithmetic.castToUInt32(Arithmetic.castToUInt32(value, 10) >> 8, 10) & 0xFFL, 10), 10);
        data[3] = Arithmetic.castToByte(Arithmetic.castToUInt32(Arithmetic.castToUInt32(value, 10) & 0xFFL, 10), 10);
        write(data, 0, data.length);
    }
}

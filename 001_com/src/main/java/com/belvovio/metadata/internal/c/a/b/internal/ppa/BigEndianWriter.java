package com.belvovio.metadata.internal.c.a.b.internal.ppa;

import com.belvovio.metadata.internal.c.a.b.internal.fft.DataStream;
import com.belvovio.metadata.internal.c.a.b.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.BaseWriter;
import com.belvovio.metadata.internal.c.a.b.internal.nnz.BitMath;

/**
 * Provides base functionality for binary writers with big-endian data order.
 */
public class BigEndianWriter extends BaseWriter {
    /**
     * Initializes a new instance of the BigEndianWriter class.
     *
     * @param _stream Stream to write.
     */
    public BigEndianWriter(DataStream _stream)
    {
        super(_stream);
    }

    /**
     * Writes a 4-byte unsigned integer to the current stream in big-endian order.
     * @param _value The unsigned integer to write.
     */
    public void writeUInt32(long _value)
    {
        // Most significant byte first. For example, 0x01020304 is written as 01 02 03 04.
        byte[] buffer = new byte[4];
        buffer[0] = BitMath.toByte((BitMath.toUInt32(BitMath.toUInt32(BitMath.toUInt32(_value, 10)
            >> 24, 10) & 0xff, 10)), 10);
        buffer[1] = BitMath.toByte((BitMath.toUInt32(BitMath.toUInt32(BitMath.toUInt32(_value, 10)
            >> 16, 10) & 0xff, 10)), 10);
        buffer[2] = BitMath.toByte((BitMath.toUInt32(BitMath.toUInt32(BitMath.toUInt32(_value, 10)
            >> 8, 10) & 0xff, 10)), 10);
        // Keeps only the low 32 bits of the value, so higher bits of the long are dropped.
        buffer[3] = BitMath.toByte((BitMath.toUInt32(BitMath.toUInt32(_value, 10) & 0xff, 10)), 10);
        this.writeBytes(buffer, 0, buffer.length);
    }
}

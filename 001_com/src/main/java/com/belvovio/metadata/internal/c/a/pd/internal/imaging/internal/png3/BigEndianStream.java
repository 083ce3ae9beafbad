/*
 * Reads and writes big-endian unsigned 16-bit and signed 32-bit integers on top of an
 * OffsetStream. Each read fills a fixed-size buffer through readRange and throws
 * ExtendedDirectException on a short read. Each write packs the value high byte first and hands it
 * to writeRange.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.OffsetStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.extended.ExtendedDirectException;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class BigEndianStream extends OffsetStream {
    public BigEndianStream(DataStream stream) {
        super(stream);
    }

    BigEndianStream(DataStream stream, boolean ownsStream) {
        super(stream, ownsStream);
    }

    public int readUInt16() {
        byte[] buff = new byte[2];

        if (readRange(buff, 0, buff.length) < buff.length)
            throw new ExtendedDirectException("Could not read data.");

        // Masking each byte with 0xff stops sign extension. For example, bytes 0x81 and 0x02 give
        // 0x8102 = 33026, not a negative value.
        return ((buff[0] & 0xff) << 8) | (buff[1] & 0xff);
    }

    public int readInt32() {
        byte[] buff = new byte[4];
        if (readRange(buff, 0, buff.length) < buff.length)
            throw new ExtendedDirectException("Could not read data.");

        // The first byte lands in the sign bit, so 0xFF 0xFF 0xFF 0xFE reads back as -2.
        return (int) (((buff[0] & 0xff) << 24) | ((buff[1] & 0xff) << 16) | ((buff[2] & 0xff) << 8) | (buff[3] & 0xff));
    }

    public void writeUInt16(int value) {
        byte[] buff = new byte[2];
        buff[0] = (byte) (value >>> 8);
        buff[1] = (byte) value;

        writeRange(buff, 0, buff.length);
    }

    public void writeInt32(long value) {
        byte[] buff = new byte[4];
        // Only the low 32 bits of the long are written. For example, 0x1_0000_0001 is written as
        // 00 00 00 01.
        buff[0] = (byte) (value >>> 24);
        buff[1] = (byte) (value >> 16);
        buff[2] = (byte) (value >> 8);
        buff[3] = (byte) value;

        writeRange(buff, 0, buff.length);
    }
}

/*
 * Serializes a stored timestamp as a time chunk body. encode builds 11 bytes: the four type bytes,
 * a big-endian 16-bit year, then one byte each for month, day, hour, minute and second.
 * TimeChunkLoader parses this same layout.
 */
package com.belvovio.metadata.internal.png.chunk;

import com.belvovio.metadata.internal.embedded.imaging.core.internal.conversion.BigEndianConverter;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.lang.Matrix2;

public class TimeChunk extends PngChunk {
    /// <summary>
    /// Gets or sets the time.
    /// </summary>
    private Matrix2 time = new Matrix2();

    public Matrix2 getTime() {
        return this.time;
    }

    public void setTime(Matrix2 value) {
        time = value;
    }

    @Override
    protected byte[] encode() {
        byte[] data = new byte[11];
        // chunk type tIME
        BigEndianConverter.writeUInt32(1950960965L, data, 0);
        // Only the low 16 bits of the year are written, high byte first; a year value of 300
        // (0x012C) becomes the bytes 01 2C.
        BigEndianConverter.writeUInt16(time.getYear() & 65535, data, 4);
        data[6] = (byte) time.getMonth();
        data[7] = (byte) time.getDay();
        data[8] = (byte) time.getHour();
        data[9] = (byte) time.getMinute();
        data[10] = (byte) time.getSecond();
        return data;
    }
}

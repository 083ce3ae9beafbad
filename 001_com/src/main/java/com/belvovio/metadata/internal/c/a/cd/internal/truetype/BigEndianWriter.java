/*
 * Writes big-endian integers into a caller-supplied byte array at a cursor, and each write
 * advances it by the value's width. The array never grows, so a write past its end throws
 * ArrayIndexOutOfBoundsException; setPosition allows 0 up to the length.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.truetype;

import com.belvovio.metadata.internal.shaded.ported.cad.internal.Exceptions.ArgumentException;

public class BigEndianWriter {
    private byte[] buffer;
    private int position;

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int value) {
        if (value < 0) {
            throw new ArgumentException("Position cannot be less than zero");
        }
        if (value > buffer.length) {
            throw new ArgumentException("Position is out of output bounds");
        }
        this.position = value;
    }

    public final int getLength() {
        return buffer.length;
    }

    public BigEndianWriter(byte[] buffer) {
        this.buffer = buffer;
    }

    public final void writeInt32(int value) {
        buffer[position] = (byte)(value >> 24 & 0xFF);
        buffer[position + 1] = (byte)(value >> 16 & 0xFF);
        buffer[position + 2] = (byte)(value >> 8 & 0xFF);
        buffer[position + 3] = (byte)(value & 0xFF);
        position += 4;
    }

    /**
     * Only the low 32 bits of the long are written, so 4294967295L and -1 both produce FF FF FF
     * FF, matching writeInt32 for the same bit pattern.
     */
    public final void writeUInt32(long value) {
        buffer[position] = (byte)(value >> 24 & 0xFF);
        buffer[position + 1] = (byte)(value >> 16 & 0xFF);
        buffer[position + 2] = (byte)(value >> 8 & 0xFF);
        buffer[position + 3] = (byte)(value & 0xFF);
        position += 4;
    }

    public final void writeInt16(short value) {
        buffer[position] = (byte)(value >> 8 & 0xFF);
        buffer[position + 1] = (byte)(value & 0xFF);
        position += 2;
    }

    /**
     * Only the low 16 bits are stored, so 65536 writes 00 00 and 65535 writes FF FF.
     */
    public final void writeUInt16(int value) {
        buffer[position] = (byte)(value >> 8 & 0xFF);
        buffer[position + 1] = (byte)(value & 0xFF);
        position += 2;
    }

    public final void writeByte(byte value) {
        buffer[position] = value;
        position += 1;
    }
}

/*
 * Writes big-endian integers and single bytes into a caller-supplied byte array at a moving
 * cursor. Each write method stores its bytes starting at the current position, most significant
 * byte first, and then advances the position by the number of bytes written, so successive calls
 * lay values out back to back. setPosition lets a caller jump back or ahead within the array
 * before writing.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.ported.lib.core.exceptions.ArgumentOutOfRangeException;

import static com.belvovio.metadata.internal.ported.lib.core.internal.runtime.ByteConverter.toByte;
import static com.belvovio.metadata.internal.ported.lib.core.internal.runtime.ByteConverter.toInt32;
import static com.belvovio.metadata.internal.ported.lib.core.internal.runtime.ByteConverter.toUInt16;
import static com.belvovio.metadata.internal.ported.lib.core.internal.runtime.ByteConverter.toUInt32;

class ByteWriter {

    // // region Properties

    private byte[] buffer;

    /**
     * Gets the position
     *
     * @return The position
     */
    public final int getPosition() {
        return position;
    }

    /**
     * Sets the position
     *
     * @param position The position
     */
    public final void setPosition(int position) {
        if (position < 0) {
            throw new ArgumentOutOfRangeException("Position cannot be less than zero");
        } else if (position > buffer.length) {
            throw new ArgumentOutOfRangeException("Position is out of output bounds");
        }

        this.position = position;
    }

    /**
     * Starts at zero and moves only through the write methods or setPosition.
     */
    private int position;

    // // endregion

    // // region Constructor

    /**
     * Constructor which accepts array to write
     *
     * @param buffer The buffer
     */
    public ByteWriter(final byte[] buffer) {
        this.buffer = buffer;
    }

    // // endregion

    // // region Methods

    /**
     * Writes the 32-bit integer to the internal buffer
     *
     * @param value The value to write
     */
    public final void writeInt(final int value) {
        // For 0x12345678 the bytes 0x12, 0x34, 0x56, 0x78 are stored in that order, and the
        // position moves only after all four are written.
        buffer[position + 0] = (byte) ((value >> 24) & 0xFF);
        buffer[position + 1] = (byte) ((value >> 16) & 0xFF);
        buffer[position + 2] = (byte) ((value >> 8) & 0xFF);
        buffer[position + 3] = (byte) (value & 0xFF);
        position += 4;
    }

    /**
     * Writes the long value in 32-bit integer format.
     *
     * @param value The value to write
     */
    public final void writeLongAsInt(final long value) {
        // Uses the same big-endian layout as writeInt, but each byte comes from the long after the
        // ByteConverter conversions run before the shift and the mask.
        buffer[position + 0] = toByte(toUInt32(toUInt32(toUInt32(value, 10) >> 24, 10) & 0xFFL, 10), 10);
        buffer[position + 1] = toByte(toUInt32(toUInt32(toUInt32(value, 10) >> 16, 10) & 0xFFL, 10), 10);
        buffer[position + 2] = toByte(toUInt32(toUInt32(toUInt32(value, 10) >> 8, 10) & 0xFFL, 10), 10);
        buffer[position + 3] = toByte(toUInt32(toUInt32(value, 10) & 0xFFL, 10), 10);
        position += 4;
    }

    /**
     * Writes the short value in 16-bit integer format.
     *
     * @param value The value to write
     */
    public final void writeShort(final short value) {
        // High byte first: 0x1234 is stored as 0x12 then 0x34; the sign bits of a negative short
        // fall outside the 0xFF mask.
        buffer[position + 0] = (byte) ((value >> 8) & 0xFF);
        buffer[position + 1] = (byte) (value & 0xFF);
        position += 2;
    }

    /**
     * Writes value as compacted short integer.
     *
     * @param value The value to write
     */
    public final void writeCompactShort(final int value) {
        // Takes an int but stores only two bytes, the masked high byte of its toUInt16 form and
        // then the low byte of its toInt32 form, and advances the position by two.
        buffer[position + 0] = (byte) ((toUInt16(value, 8) >> 8) & 0xFF);
        buffer[position + 1] = (byte) (toInt32(value, 8) & 0xFF);
        position += 2;
    }

    /**
     * Writes byte value.
     *
     * @param value The value to write.
     */
    public final void writeByte(final byte value) {
        buffer[position + 0] = value;
        position += 1;
    }

    // // endregion
}

package com.belvovio.metadata.internal.c.a.pd.internal.xml;

/**
 * Writes single bits into a byte buffer, most significant bit first.
 */
public class BitWriter {

    /**
     * Output buffer
     */
    private byte[] data;

    /**
     * Byte store position in output buffer
     */
    private int position;

    /**
     * Bitmask to output
     */
    private int mask;

    /**
     * Byte being assembled
     */
    private int buffer;

    /**
     * Writes into the caller's array without copying it; bits fill each byte from the most
     * significant one down.
     */
    public BitWriter(byte[] output) {
        data = output;
        reset();
    }

    public void setBit() {
        // Adds the current mask bit to the byte being built; setting the same bit twice before
        // advance carries into the next bit.
        buffer += (byte) mask & 0xff;
    }

    public void advance() {
        // After the eighth bit the byte is stored and the position moves on, and setPosition
        // resets the mask to 0x80.
        if (isLastBit()) {
            storeByte();
            setPosition(getPosition() + 1);
        } else {
            mask = mask >> 1;
        }
    }

    public void flush() {
        // A byte that has received no bits (mask still 0x80) is not written, and nothing is
        // written once the position is past the buffer end.
        if ((mask != 0x80) && (position < data.length)) {
            storeByte();
        }
    }

    private void reset() {
        mask = 0x80;
        buffer = 0;
    }

    private void storeByte() {
        data[getPosition()] = (byte) buffer;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Any partial byte goes to the old position before the mask and buffer are reset for the new
     * one.
     */
    public void setPosition(int value) {
        flush();
        reset();
        position = value;
    }

    private boolean isLastBit() {
        return mask == 0x01;
    }
}

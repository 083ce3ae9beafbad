/*
 * Packs bits, most significant first, into a byte array the caller supplies. accumulateBit sets
 * the current bit, advanceBit moves on and stores each finished byte, and flushByte writes a
 * partly filled byte. seek flushes first and then restarts at a new offset.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary;

public class BitWriter {

    private int mask;
    private int currentByte;
    private int offset;
    private final byte[] buffer;


    public BitWriter(byte[] buffer) {
        this.buffer = buffer;
        resetState();
    }


    // Sets the bit at the current mask position (bits go from the high bit down).
    public void accumulateBit() {
        // Adding rather than OR-ing relies on each bit being set at most once before advanceBit;
        // the cast-then-mask keeps 0x80 as 128.
        currentByte += (byte) mask & 0xFF;
    }


    public void advanceBit() {
        if (isLastBit()) {
            storeByte();
            // After the eighth bit (mask 1) the byte is stored, and seek opens the next offset
            // with mask 0x80 and an empty byte.
            seek(offset + 1);
        } else {
            mask >>= 1;
        }
    }


    public void flushByte() {
        // Nothing is written while mask is still 0x80, meaning no bit has advanced in this byte,
        // or when the offset lies past the array.
        if (mask != 0x80 && offset < this.buffer.length) {
            storeByte();
        }
    }

    private void resetState() {
        mask = 0x80;
        currentByte = 0;
    }


    private void storeByte() {
        buffer[offset] = (byte) currentByte;
    }


    public int getPosition() {
        return offset;
    }


    /**
     * Any partial byte is written at the old offset before the reset, e.g. three bits followed by
     * seek(10) stores those bits and then starts at offset 10.
     */
    public void seek(int offset) {
        flushByte();
        resetState();
        this.offset = offset;
    }


    private boolean isLastBit() {
        return mask == 1;
    }
}

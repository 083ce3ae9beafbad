package com.belvovio.metadata.internal.text.foundation;

/**
 * Writes a sequence of bits to a byte.
 */
public class BitWriter {
    /**
     * The bit mask.
     */
    private int mask;

    /**
     * The index.
     */
    private int index;

    /**
     * The current byte.
     */
    private int currentByte;

    /**
     * The buffer.
     */
    private byte[] buffer;

    /**
     * Initializes a new instance of the {@see BitWriter} class.
     *
     * @param buffer The buffer.
     */
    public BitWriter(byte[] buffer) {
        // Bits fill each byte from the most significant bit down, starting at index 0.
        this.buffer = buffer;
        reset();
    }

    /**
     * Accumulates the written bits.
     */
    public void accumulate() {
        // Sets the current bit by adding the mask to the pending byte. Calling it twice for the
        // same bit adds the mask twice and carries into other bits.
        currentByte += mask & 0xFF;
    }

    /**
     * Writes a single bit.
     */
    public void writeBit() {
        // After the eighth bit the byte is stored and the writer moves to the next index.
        // Otherwise the mask shifts right to the next lower bit.
        if (isLastBit()) {
            storeByte();
            seek(getIndex() + 1);
        }
        else {
            mask >>= 1;
        }
    }

    /**
     * Saves the written bits.
     */
    public void flush() {
        // Stores the pending byte only when at least one bit has advanced within it and the index
        // is inside the buffer.
        if (mask != 128 && index < buffer.length) {
            storeByte();
        }
    }

    private void reset() {
        mask = 128;
        currentByte = 0;
    }

    private void storeByte() {
        buffer[getIndex()] = (byte) currentByte;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Flushes the partial byte at the old index before moving, so pending bits are not lost.
     */
    public void seek(int value) {
        flush();
        reset();
        index = value;
    }

    private boolean isLastBit() {
        return mask == 1;
    }
}

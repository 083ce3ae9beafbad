/*
 * Packs bits into a caller-supplied byte array from the most significant bit down. addBit sets the
 * bit at mask and nextBit moves mask right; after the eighth bit, the byte is stored and writing
 * moves to the next index.
 */
package com.belvovio.metadata.internal.shared.ported.runtime.internal.foundation;

public class BitWriter {
    private byte[] buffer;
    private int index;
    private int mask;
    private int currentByte;

    public BitWriter(final byte[] buffer) {
        this.buffer = buffer;
        reset();
    }

    public void addBit() {
        currentByte += (byte) mask & 0xFF;
    }

    public void nextBit() {
        if (isLastBit()) {
            write();
            seek(index + 1);
        }
        else {
            mask >>= 1;
        }
    }

    /**
     * Stores a partly filled byte; nothing is written when no bit position has advanced or when
     * index is past the array.
     */
    public void flush() {
        if (mask != 0x80 && index < buffer.length) {
            write();
        }
    }

    private void reset() {
        mask = 0x80;
        currentByte = 0;
    }

    private void write() {
        buffer[index] = (byte)currentByte;
    }

    public int position() {
        return index;
    }

    public void seek(final int position) {
        flush();
        reset();
        this.index = position;
    }

    private boolean isLastBit() {
        return mask == 1;
    }
}

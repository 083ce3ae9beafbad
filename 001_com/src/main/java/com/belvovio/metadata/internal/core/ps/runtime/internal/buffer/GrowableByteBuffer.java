/*
 * Collects bytes one at a time into an array that grows on demand, and turns what was written back
 * into text with the default encoding. The write position is also the count of bytes written,
 * while getLength reports the array's capacity. reset only rewinds the position, so old bytes stay
 * in the array until they are overwritten.
 */
package com.belvovio.metadata.internal.core.ps.runtime.internal.buffer;

import com.belvovio.metadata.internal.core.ps.runtime.internal.text.EncodingType;

import java.util.Arrays;

public class GrowableByteBuffer implements SeekableBuffer {

    private int position = 0;
    private byte[] data;

    @Override
    public final int getPosition() {
        return this.position;
    }

    @Override
    public final void setPosition(int value) {
        this.position = value;
    }

    @Override
    public final int getLength() {
        return this.data.length;
    }

    public GrowableByteBuffer(int capacity) {
        this.data = new byte[capacity];
    }

    public final int byteAt(int index) {
        // Masking with 255 gives the stored byte as an unsigned value from 0 to 255.
        return this.data[index] & 255;
    }

    public final int writeByte(int value) {
        // A negative value writes nothing and returns 0. Any other value keeps only its low eight
        // bits, so 300 is stored as 44, and the call returns 1.
        if (value < 0)
            return 0;

        ensureCapacity();

        this.data[this.position++] = (byte) value;
        return 1;
    }

    @Override
    public String toString() {
        // Only the first position bytes are decoded. With nothing written the result is null, not
        // an empty string.
        return this.position == 0 ? null
                : EncodingType.getDefault().getString(this.data, 0, this.position);
    }

    public final void reset() {
        this.position = 0;
    }

    private void ensureCapacity() {
        // The array grows by half once the position reaches its end, so a capacity of 10 becomes
        // 15.
        if (this.position >= getLength())
            this.data = Arrays.copyOf(this.data, getLength() * 15 / 10);
    }
}

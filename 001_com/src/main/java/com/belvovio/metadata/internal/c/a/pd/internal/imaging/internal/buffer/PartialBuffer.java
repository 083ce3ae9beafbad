/*
 * Collects a fixed number of bytes that arrive in pieces, either read straight from a BinaryReader
 * or copied from arrays, into one preallocated array. A write cursor tracks how much is filled,
 * and each add method checks for room first. It then advances the cursor and reports whether the
 * array is now exactly full.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageReadException;

public final class PartialBuffer {

    private final byte[] buffer;
    private int position;

    public PartialBuffer(int bufferSize) {
        this.buffer = new byte[bufferSize];
        this.position = 0;
    }

    /**
     * Returns the backing array itself, so bytes not yet filled read as zero.
     */
    public byte[] getBuffer() {
        return buffer;
    }

    public boolean isFull() {
        return this.position == this.buffer.length;
    }

    /**
     * Throws before touching the buffer if it is already full or the request would overrun. With
     * size 10 and 6 bytes filled, length 4 returns true and length 5 throws.
     */
    public boolean fillFrom(int length, BinaryReader reader) {
        if (this.position >= this.buffer.length)
            throw new ImageReadException("Buffer is filled yet.");

        if (this.position + length > this.buffer.length)
            throw new ImageReadException("Too much data.");

        reader.read(this.buffer, this.position, length);
        this.position += length;
        return this.position == this.buffer.length;
    }

    /**
     * Applies the same room checks as fillFrom, so a rejected array leaves both the buffer and the
     * cursor unchanged.
     */
    public boolean append(final byte[] data) {
        if (data == null)
            throw new ArgumentException("The partial can not be null");



        int length = data.length;

        if (this.position >= this.buffer.length)
            throw new ImageReadException("Buffer is filled yet.");

        if (this.position + length > this.buffer.length)
            throw new ImageReadException("Too much data.");

        System.arraycopy(data, 0, this.buffer, this.position, data.length);

        this.position += length;
        return this.position == this.buffer.length;
    }

}

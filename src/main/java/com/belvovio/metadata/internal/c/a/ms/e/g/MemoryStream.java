package com.belvovio.metadata.internal.c.a.ms.e.g;

import java.util.Arrays;

/**
 * A stream whose backing store is a byte array in memory that grows as it is written
 * (System.IO.MemoryStream).
 */
public class MemoryStream extends p {
    private byte[] buffer;
    private int length;
    private int position;

    public MemoryStream() {
        this(0);
    }

    public MemoryStream(int capacity) {
        buffer = new byte[capacity];
    }

    /**
     * A stream over the given array; its length is the array's length.
     */
    public MemoryStream(byte[] buffer) {
        this.buffer = buffer;
        this.length = buffer.length;
    }

    @Override
    public boolean canRead() {
        return true;
    }

    @Override
    public boolean canSeek() {
        return true;
    }

    @Override
    public boolean canWrite() {
        return true;
    }

    @Override
    public long getLength() {
        return length;
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public void setPosition(long value) {
        if (value < 0 || value > Integer.MAX_VALUE) {
            throw new com.belvovio.metadata.internal.c.a.ms.e.ArgumentOutOfRangeException("value");
        }
        position = (int) value;
    }

    @Override
    public void flush() {
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        int n = Math.min(count, length - position);
        if (n <= 0) {
            return 0;
        }
        System.arraycopy(this.buffer, position, buffer, offset, n);
        position += n;
        return n;
    }

    @Override
    public long seek(long offset, int origin) {
        long target = offset + (origin == 0 ? 0 : origin == 1 ? position : length);
        if (target < 0) {
            throw new SystemIOException("An attempt was made to move the position before the beginning of the stream.");
        }
        setPosition(target);
        return position;
    }

    @Override
    public void setLength(long value) {
        if (value < 0 || value > Integer.MAX_VALUE) {
            throw new com.belvovio.metadata.internal.c.a.ms.e.ArgumentOutOfRangeException("value");
        }
        int newLength = (int) value;
        ensureCapacity(newLength);
        if (newLength > length) {
            Arrays.fill(buffer, length, newLength, (byte) 0);
        }
        length = newLength;
        if (position > length) {
            position = length;
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        int end = position + count;
        ensureCapacity(end);
        if (position > length) {
            Arrays.fill(this.buffer, length, position, (byte) 0);
        }
        System.arraycopy(buffer, offset, this.buffer, position, count);
        position = end;
        if (end > length) {
            length = end;
        }
    }

    /**
     * A copy of the stream's contents, whatever the position.
     */
    public byte[] toArray() {
        return Arrays.copyOf(buffer, length);
    }

    private void ensureCapacity(int capacity) {
        if (capacity > buffer.length) {
            buffer = Arrays.copyOf(buffer, Math.max(capacity, Math.max(256, buffer.length * 2)));
        }
    }
}

/*
 * Presents a java.nio.ByteBuffer as a Stream: the length is the buffer's limit, the position is
 * its position, and read, write and seek all move that position. It is always readable and
 * seekable, and writable only when the buffer is not read-only. flush has nothing to do because
 * the data lives in the buffer itself.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams;

import com.belvovio.metadata.internal.c.a.pd.internal.io.Stream;

import java.nio.ByteBuffer;

public class ByteBufferStream extends Stream {
    private final ByteBuffer buffer;

    public ByteBufferStream(ByteBuffer buffer) {
        this.buffer = buffer;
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
        return !this.buffer.isReadOnly();
    }

    @Override
    public long getLength() {
        return this.buffer.limit();
    }

    @Override
    public long getPosition() {
        return this.buffer.position();
    }

    @Override
    public void setPosition(long value) {
        if (this.buffer.position() != value) {
            // The long is cast to int; ByteBuffer.position rejects negative values or values past
            // the limit with IllegalArgumentException.
            this.buffer.position((int) value);
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        // At most the remaining bytes are copied, so at the end of the buffer this returns 0, not
        // -1.
        int bytesRemaining = Math.min(this.buffer.remaining(), count);
        this.buffer.get(buffer, offset, bytesRemaining);
        return bytesRemaining;
    }

    @Override
    public long seek(long offset, int origin) {
        // origin 1 is relative to the current position, 2 relative to the end
        switch (origin) {
            case 1:
                offset += this.buffer.position();
                break;
            case 2:
                // Any other origin treats offset as absolute; e.g. seek(-4, 2) with a limit of 100
                // moves to 96.
                offset += this.buffer.limit();
                break;
        }

        if (this.buffer.position() != offset) {
            this.buffer.position((int) offset);
        }
        return this.buffer.position();
    }

    @Override
    public void setLength(long value) {
        // ByteBuffer.limit moves the position back to the new limit if it lay beyond it, and fails
        // if the value exceeds the capacity.
        this.buffer.limit((int) value);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // ByteBuffer.put throws BufferOverflowException when count exceeds the bytes left before
        // the limit, and ReadOnlyBufferException on a read-only buffer.
        this.buffer.put(buffer, offset, count);
    }
}

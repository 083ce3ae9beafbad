/*
 * Lets a java.nio.ByteBuffer be used as a Stream: the stream position and length are the buffer's
 * position and limit, so reads, writes, seeks and setLength all move or bound that one buffer.
 * Writing is allowed only when the buffer is not read-only.
 */
package com.belvovio.metadata.internal.core.shared.runtime.internal.streams;

import com.belvovio.metadata.internal.core.shared.runtime.system.io.Stream;

import java.nio.ByteBuffer;

public class ByteBufferStream extends Stream {
    private ByteBuffer buffer;

    public ByteBufferStream( ByteBuffer buffer) {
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
        return !buffer.isReadOnly();
    }

    @Override
    public long getLength() {
        return buffer.limit();
    }

    @Override
    public long getPosition() {
        return buffer.position();
    }

    @Override
    public void setPosition(long value) {
        buffer.position((int)value);
    }

    @Override
    public void flush() {
        // Do nothing!
    }

    @Override
    public int read( byte[] buffer, int offset, int count) {
        // Copies min(remaining, count) bytes, so with 10 bytes left and count 16 it returns 10.
        // When nothing remains it returns 0, not -1.
        int available = this.buffer.remaining();
        if (available > count)
            available = count;

        this.buffer.get(buffer, offset, available);
        return available;
    }

    @Override
    public long seek(long offset, int origin) {
        // Origin 0 is absolute, 1 is relative to the current position, and any other value is
        // relative to the limit, so with limit 100, seek(-4, 2) lands on 96.
        switch(origin) {
            case 0: // Begin
                buffer.position((int)offset);
                break;

            case 1: // Current
                buffer.position((int)offset + this.buffer.position());
                break;

            default: // End
                buffer.position((int)offset + this.buffer.limit());
                break;
        }

        return buffer.position();
    }

    @Override
    public void setLength(long value) {
        buffer.limit((int)value);
    }

    @Override
    public void write( byte[] buffer, int offset, int count) {
        this.buffer.put(buffer, offset, count);
    }



}

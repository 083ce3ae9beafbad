/*
 * Implements an ImageOutput that holds no data.
 */
package com.belvovio.metadata.internal.c.a.n.internal.text;

import com.belvovio.metadata.internal.core.port.net.system.exceptions.NotSupportedException;

/**
 * Reports read, write and seek support, yet setPosition throws. Reads return 0 bytes or -1, seek
 * and length report 0, and writes and setLength have no effect.
 */
class NullStream extends ImageOutput {
    public NullStream() {
    }

    /**
     * The buffer argument is ignored; this instance behaves exactly like one from the no-argument
     * constructor.
     */
    public NullStream(byte[] buffer) {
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
        return 0L;
    }

    @Override
    public long getPosition() {
        return 0L;
    }

    @Override
    public void setPosition(long position) {
        throw new NotSupportedException("The NullStream does not support setPosition operation.");
    }

    @Override
    public void flush() {
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        return 0;
    }

    @Override
    public int readByte() {
        // -1 here, while read returns 0, so single-byte and block reads signal no data
        // differently.
        return -1;
    }

    @Override
    public long seek(long offset, int origin) {
        return 0L;
    }

    @Override
    public void setLength(long length) {
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
    }

    @Override
    public void writeByte(byte value) {
    }

    public byte[] toByteArray() {
        // Returns a new zero-length array on each call, so callers may modify it without affecting
        // later calls.
        return new byte[0];
    }
}

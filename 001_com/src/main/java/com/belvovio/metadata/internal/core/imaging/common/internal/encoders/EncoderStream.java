/*
 * Acts as a write-only, non-seekable stream in front of another stream: write forwards to the
 * wrapped output, and length and position are read from it. Every read, seek, length change,
 * position change and even single-byte write throws StructuredStorageException, so data must
 * arrive through write. Subclasses override write to transform bytes before they reach the output.
 */
package com.belvovio.metadata.internal.core.imaging.common.internal.encoders;

import com.belvovio.metadata.internal.core.imaging.common.exceptions.StructuredStorageException;
import com.belvovio.metadata.internal.core.imaging.common.internal.io.SeekableStream;

public class EncoderStream extends SeekableStream {

    /**
     * Set once and never flushed or closed here, so whoever supplied it stays responsible for it.
     */
    protected final SeekableStream output;

    public EncoderStream(final SeekableStream output) {
        this.output = output;
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }

    @Override
    public long seek(long offset, int origin) {
        throw new StructuredStorageException();
    }

    @Override
    public void setLength(long value) {
        throw new StructuredStorageException();
    }

    @Override
    public int readByte() {
        throw new StructuredStorageException();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        throw new StructuredStorageException();
    }

    @Override
    public void writeByte(byte value) {
        throw new StructuredStorageException();
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        this.output.write(buffer, offset, count);
    }

    @Override
    public boolean canRead() {
        return false;
    }

    @Override
    public boolean canSeek() {
        return false;
    }

    @Override
    public boolean canWrite() {
        return true;
    }

    @Override
    public long getLength() {
        return this.output.getLength();
    }

    @Override
    public long getPosition() {
        return this.output.getPosition();
    }

    @Override
    public void setPosition(long value) {
        throw new StructuredStorageException();
    }
}

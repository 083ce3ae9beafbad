/*
 * Wraps a plain java.io.OutputStream as a write-only SeekableStream. Writes, flush and close are
 * forwarded to the wrapped stream, and the adapter counts the bytes written. That count is
 * reported as both the position and the length, because an OutputStream exposes neither.
 * Repositioning calls are accepted but change nothing. Reading and setLength throw
 * UnsupportedOperationException.
 */
package com.belvovio.metadata.internal.shapes.platform.system.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OutputStreamAdapter extends SeekableStream {
    private OutputStream stream;

    /**
     * Bytes passed to the wrapped stream since construction, starting at zero; position() and
     * length() both return it.
     */
    private int position = 0;

    public OutputStreamAdapter(OutputStream stream) {
        this.stream = stream;
    }

    @Override
    public InputStream getInputStream() throws Exception {
        return null;
    }

    @Override
    public OutputStream getOutputStream() throws Exception {
        return stream;
    }

    @Override
    public boolean canRead() {
        return false;
    }

    @Override
    public boolean canWrite() {
        return false;
    }

    @Override
    public boolean canSeek() {
        return true;
    }

    @Override
    public void writeByte(byte value) throws Exception {
        stream.write(value);
        // The count is raised only after the write returns, so a write that throws leaves it
        // unchanged.
        position++;
    }

    @Override
    public void write(byte[] buffer, int index, int count) throws IOException {
        stream.write(buffer, index, count);
        // Adds count rather than the buffer length, so writing 3 bytes from index 5 of a 10-byte
        // buffer advances the position by 3.
        position += count;
    }

    @Override
    public long position() throws IOException {
        return position;
    }

    @Override
    public long length() throws IOException {
        // the length is the number of bytes written so far
        return position;
    }

    @Override
    public void setPosition(long value) throws IOException {
        // repositioning is ignored for a plain output stream
    }

    @Override
    public long seekTo(long offset, int origin) throws IOException {
        // seeking is ignored for a plain output stream
        return 0;
    }

    @Override
    public void flush() throws IOException {
        stream.flush();
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }

    @Override
    public void setLength(long value) throws IOException {
        throw new UnsupportedOperationException("setLength() is not supported for common java.io.OutputStream.");
    }

    @Override
    public int readByte() throws Exception {
        throw new UnsupportedOperationException("read() is not supported for common java.io.OutputStream.");
    }

    @Override
    public int read(byte[] buffer, int index, int count) throws IOException {
        throw new UnsupportedOperationException("read() is not supported for common java.io.OutputStream.");
    }
}

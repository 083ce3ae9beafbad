package com.belvovio.metadata.internal.c.a.ms.e.g;

import com.belvovio.metadata.internal.c.a.ms.e.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A sequence of bytes that can be read, written and, where the source allows, positioned
 * (System.IO.Stream). Seek origins: 0 = Begin, 1 = Current, 2 = End.
 */
public abstract class p implements R {
    protected p() {
    }

    public abstract boolean canRead();

    public abstract boolean canSeek();

    public abstract boolean canWrite();

    public abstract long getLength();

    public abstract long getPosition();

    public abstract void setPosition(long value);

    public abstract void flush();

    /**
     * Reads up to count bytes into buffer at offset and returns how many were read, 0 at the end
     * of the stream.
     */
    public abstract int read(byte[] buffer, int offset, int count);

    public abstract long seek(long offset, int origin);

    public abstract void setLength(long value);

    public abstract void write(byte[] buffer, int offset, int count);

    /**
     * Reads one byte and returns it as 0..255, or -1 at the end of the stream.
     */
    public int readByte() {
        byte[] buffer = new byte[1];
        return read(buffer, 0, 1) == 1 ? buffer[0] & 0xFF : -1;
    }

    public void writeByte(byte value) {
        write(new byte[] {value}, 0, 1);
    }

    public void close() {
        dispose(true);
    }

    @Override
    public void dispose() {
        close();
    }

    protected void dispose(boolean disposing) {
    }

    /**
     * An InputStream that reads this stream from its current position.
     */
    public InputStream toInputStream() {
        return new InputStreamAdapter(this);
    }

    /**
     * An OutputStream that writes into this stream at its current position.
     */
    public OutputStream toOutputStream() {
        return new OutputStreamAdapter(this);
    }

    /**
     * Reads a Java InputStream from its position to its end into a seekable memory stream
     * positioned at 0, independent of the source.
     */
    public static p C(InputStream stream) {
        if (stream == null) {
            return null;
        }
        MemoryStream result = new MemoryStream();
        byte[] buffer = new byte[16384];
        try {
            int count;
            while ((count = stream.read(buffer, 0, buffer.length)) > 0) {
                result.write(buffer, 0, count);
            }
        } catch (IOException e) {
            throw new SystemIOException(e.getMessage(), e);
        }
        result.setPosition(0);
        return result;
    }

    /**
     * The Java InputStream view of a stream, null for null.
     */
    public static InputStream inputStreamOf(p stream) {
        return stream == null ? null : stream.toInputStream();
    }

    private static final class InputStreamAdapter extends InputStream {
        private final p stream;

        InputStreamAdapter(p stream) {
            this.stream = stream;
        }

        @Override
        public int read() {
            return stream.readByte();
        }

        @Override
        public int read(byte[] b, int off, int len) {
            if (len == 0) {
                return 0;
            }
            int count = stream.read(b, off, len);
            return count > 0 ? count : -1;
        }

        @Override
        public void close() {
            stream.close();
        }
    }

    private static final class OutputStreamAdapter extends OutputStream {
        private final p stream;

        OutputStreamAdapter(p stream) {
            this.stream = stream;
        }

        @Override
        public void write(int b) {
            stream.writeByte((byte) b);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            stream.write(b, off, len);
        }

        @Override
        public void flush() {
            stream.flush();
        }

        @Override
        public void close() {
            stream.close();
        }
    }
}

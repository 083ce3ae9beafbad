/*
 * Writes fixed-width integers, single bytes and encoded strings to a Stream2. An
 * EndianBitConverter lays each number out in a reused scratch buffer, and that many bytes are then
 * passed to the stream. Every write goes through writeBytes, which throws once the writer is
 * disposed. Disposal flushes and disposes the stream only when the writer owns it. A non-owning
 * writer is never marked disposed, so callers can wrap a shared stream for a few writes and
 * dispose the wrapper without touching the stream.
 */
package com.belvovio.metadata.internal.imaging.codecs.core.internal.binary;

import com.belvovio.metadata.internal.imaging.codecs.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.text.Encoding;
import com.belvovio.metadata.internal.imaging.codecs.core.system.Disposable;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public class EndianBinaryWriter implements Disposable {

    private boolean disposed = false;
    private final Stream2 stream;
    private final EndianBitConverter bitConverter;
    private final Encoding encoding;
    /**
     * Reused by every numeric write: only the first 2, 4 or 8 bytes are filled and sent each time,
     * so one writer must not be written from two threads at once.
     */
    private final byte buffer[] = new byte[16];
    private final char charBuffer[] = new char[1];
    // When true, disposing the writer also flushes and disposes the stream.
    private final boolean ownsStream;

    public EndianBinaryWriter(EndianBitConverter bitConverter, Stream2 stream, boolean ownsStream) {
        this(bitConverter, stream, Encoding.getUtf8(), ownsStream);
    }

    /**
     * Every argument and the stream's writability are checked before any field is set, so a
     * constructed writer always has a converter, an encoding and a writable stream.
     */
    public EndianBinaryWriter(EndianBitConverter bitConverter, Stream2 stream, Encoding encoding, boolean ownsStream) {
        if (bitConverter == null) {
            throw new ArgumentNullException("bitConverter");
        }
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        if (encoding == null) {
            throw new ArgumentNullException("encoding");
        }
        if (!stream.canWrite()) {
            throw new ArgumentException("Stream isn't writable", "stream");
        }
        this.stream = stream;
        this.bitConverter = bitConverter;
        this.encoding = encoding;
        this.ownsStream = ownsStream;
    }

    @Override
    public void dispose() {
        // Flush has to run before disposed is set, because flush checks disposal itself and would
        // otherwise throw.
        if (!disposed && ownsStream) {
            flush();
            disposed = true;
            stream.dispose();
        }
    }

    public void close() {
        dispose();
    }

    public void flush() {
        checkNotDisposed();
        stream.flush();
    }

    public void seek(int offset, int origin) {
        checkNotDisposed();
        stream.seek(offset, origin);
    }

    public void writeShort(short value) {
        bitConverter.writeShort(value, buffer, 0);
        writeBytes(buffer, 2);
    }

    public void writeInt(int value) {
        bitConverter.writeInt(value, buffer, 0);
        writeBytes(buffer, 4);
    }

    public void writeLong(long value) {
        bitConverter.writeLong(value, buffer, 0);
        writeBytes(buffer, 8);
    }

    public void writeUShort(int value) {
        bitConverter.writeUShort(value, buffer, 0);
        writeBytes(buffer, 2);
    }

    public void writeUInt(long value) {
        bitConverter.writeUInt(value, buffer, 0);
        writeBytes(buffer, 4);
    }

    public void writeByte(byte value) {
        buffer[0] = value;
        writeBytes(buffer, 1);
    }

    /**
     * Only the encoded bytes are written, with no length prefix or terminator, so a reader must
     * know the byte count by other means. A null value throws before the disposal check.
     */
    public void writeString(String value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        checkNotDisposed();
        
        byte[] newBytes = encoding.getBytes(value);
        writeBytes(newBytes, newBytes.length);
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new ObjectDisposedException("EndianBinaryWriter");
        }
    }

    /**
     * Sends the first length bytes of the array; writeShort, for example, sends buffer[0] and
     * buffer[1].
     */
    private void writeBytes(byte[] bytes, int length) {
        checkNotDisposed();
        stream.write(bytes, 0, length);
    }
}

package com.belvovio.metadata.internal.psd.internal.endian;

import com.belvovio.metadata.internal.file.format.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.file.format.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.file.format.psd.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.file.format.psd.internal.common.Disposable;
import com.belvovio.metadata.internal.file.format.psd.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

/*
 * Writes endian-specific primitive types in binary to a stream.
 */
public class EndianBinaryWriter implements Disposable {
    /**
     * Buffer used for writing values.
     */
    private final byte[] buffer = new byte[16];
    /**
     * All write methods share the one 16-byte buffer. A single writer must therefore not be used
     * from more than one thread at a time.
     */
    private final char[] charBuffer = new char[1];
    private final EndianBitConverter bitConverter;
    private final CodePageEncoding encoding;
    private final Stream2 stream;
    private final boolean closeStream;
    private boolean disposed = false;

    /*
     * Constructs an instance of BinaryWriter with the specified bit convertor, stream and UTF-8 code page encoding settings
     *
     * @param bitConverter The bit converter.
     * @param stream       The writable stream.
     * @param closeStream  Determines whether to close stream on disposing
     */

    public EndianBinaryWriter(EndianBitConverter bitConverter, Stream2 stream, boolean closeStream) {
        this(bitConverter, stream, CodePageEncoding.getUtf8(), closeStream);
    }

    public EndianBinaryWriter(EndianBitConverter bitConverter, Stream2 stream, CodePageEncoding encoding, boolean closeStream) {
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
            throw new InvalidValueException("Stream isn't writable", "stream");
        }

        this.stream = stream;
        this.bitConverter = bitConverter;
        this.encoding = encoding;
        this.closeStream = closeStream;
    }

    /*
     * Flushes and disposes the stream if it should be closed on disposing.
     */

    @Override
    public void dispose() {
        if (!disposed && closeStream) {
            // Flushes before marking the writer disposed. If the flush throws, disposed stays
            // false.
            flushStream();
            // disposed is set before stream.dispose(), so later writes throw even if that call
            // fails.
            disposed = true;
            stream.dispose();
        }
    }

    /**
     * Same as dispose(), so it has no effect when closeStream is false.
     */
    public void close() {
        dispose();
    }

    /*
     * Flushes the stream.
     */

    public void flushStream() {
        checkNotDisposed();
        stream.flush();
    }

    /*
     * Seek position in the stream.
     *
     * @param pos    Absolute offset
     * @param origin Type of offset
     */

    public void seek(int pos, int origin) {
        checkNotDisposed();

        stream.seek(pos, origin);
    }

    /*
     * Writes a 2-byte signed integer value to the current stream and advances the current position of the stream by two bytes.
     *
     * @param value The 2-byte signed integer to write.
     */

    public void writeInt16(short value) {
        bitConverter.writeInt16(value, this.buffer, 0);
        writeBytes(this.buffer, 2);
    }

    /*
     * Writes a 4-byte signed integer value to the current stream and advances the current position of the stream by four bytes.
     *
     * @param value The 4-byte signed integer to write.
     */

    public void writeInt32(int value) {
        bitConverter.writeInt32(value, this.buffer, 0);
        writeBytes(this.buffer, 4);
    }

    /*
     * Writes an 8-byte signed integer value to the current stream and advances the current position of the stream by eight bytes.
     *
     * @param value The 8-byte signed integer to write.
     */

    public void writeInt64(long value) {
        bitConverter.writeInt64(value, buffer, 0);
        writeBytes(buffer, 8);
    }

    /*
     * Writes a 2-byte unsigned integer value to the current stream and advances the current position of the stream by two bytes.
     *
     * @param value The 2-byte unsigned integer to write.
     */

    public void writeUInt16(int value) {
        bitConverter.writeUInt16(value, buffer, 0);
        writeBytes(buffer, 2);
    }

    /*
     * Writes a 4-byte unsigned integer value to the current stream and advances the current position of the stream by four bytes.
     *
     * @param value The 4-byte unsigned integer to write.
     */

    public void writeUInt32(long value) {
        bitConverter.writeUInt32(value, buffer, 0);
        writeBytes(buffer, 4);
    }

    /*
     * Writes a byte to the current stream and advances the current position of the stream
     *
     * @param value The byte value to write
     */

    public void writeByte(byte value) {
        buffer[0] = value;
        writeBytes(buffer, 1);
    }

    /*
     * Writes a string
     *
     * @param value The string to write
     */

    public void writeString(String value) {

        if (value == null) {
            throw new ArgumentNullException("value");
        }
        checkNotDisposed();

        byte[] stringBytes = encoding.encode2(value);

        writeBytes(stringBytes, stringBytes.length);
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new ObjectDisposedException("EndianBinaryWriter");
        }
    }

    private void writeBytes(byte[] bytes, int length) {
        checkNotDisposed();
        stream.write(bytes, 0, length);
    }
}

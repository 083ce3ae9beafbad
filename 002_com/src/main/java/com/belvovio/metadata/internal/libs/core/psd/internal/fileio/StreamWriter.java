/*
 * Writes primitive values, raw bytes and text to a Stream2 as a little-endian binary sequence.
 * Fixed-width numbers pass through a shared 16-byte scratch buffer, while characters are encoded
 * with the chosen CodePageEncoding; strings get a 7-bit variable-length byte-count prefix followed
 * by chunked encoded bytes. Closing releases the buffer and encoding and marks the writer closed,
 * after which the methods that check that flag throw ObjectDisposedException.
 */
package com.belvovio.metadata.internal.libs.core.psd.internal.fileio;

import com.belvovio.metadata.internal.file.psd.system.io.Stream2;
import com.belvovio.metadata.internal.libs.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.libs.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.libs.core.psd.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.libs.core.psd.internal.common.Decimal;
import com.belvovio.metadata.internal.libs.core.psd.internal.common.Disposable;
import com.belvovio.metadata.internal.libs.core.psd.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.libs.core.psd.system.ApiMirror;

@ApiMirror
public class StreamWriter implements Disposable {
    /**
     * Shared instance over Stream2.NULL with UTF-8 encoding.
     */
    public static StreamWriter defaultInstance = new StreamWriter();
    protected Stream2 stream;

    private CodePageEncoding encoding;
    private byte[] buffer;
    private byte[] charBuffer;
    private int chunkSize;
    private boolean closed;

    protected StreamWriter() {
        this(Stream2.NULL, CodePageEncoding.getUtf8());
    }

    public StreamWriter(Stream2 stream) {
        this(stream, CodePageEncoding.getUtf8());
    }

    public StreamWriter(Stream2 stream, CodePageEncoding encoding) {
        super();
        if (stream == null)
            throw new ArgumentNullException("output");
        if (encoding == null)
            throw new ArgumentNullException("encoding");
        if (!stream.canWrite())
            throw new InvalidValueException("Stream does not support writing or already closed.");

        this.stream = stream;
        this.encoding = encoding;
        // Scratch space for the fixed-width writes, which use at most its first four bytes.
        this.buffer = new byte[16];
    }

    /**
     * Flushes the stream before handing it out, so pending output reaches it first.
     */
    public Stream2 getBaseStream() {
        this.flush();
        return this.stream;
    }

    public void close() {
        releaseResources(true);
    }

    @Override
    public void dispose() {
        releaseResources(true);
    }

    /**
     * Closes the stream only when disposing is true, but always drops the buffer and encoding and
     * sets closed.
     */
    protected void releaseResources(boolean disposing) {
        if (disposing) {
            if (this.stream != null)
                this.stream.close();
        }
        this.buffer = null;
        this.encoding = null;
        this.closed = true;
    }

    public void flush() {
        this.stream.flush();
    }

    public void writeBoolean(boolean value) {
        if (closed)
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");

        // True becomes 1 and false becomes 0, one byte.
        this.buffer[0] = (byte) (value ? 1 : 0);
        this.stream.write(this.buffer, 0, 1);
    }

    public void writeByte(byte value) {
        this.buffer[0] = value;
        this.stream.write(this.buffer, 0, 1);
    }

    public void writeBytesRange(byte[] buffer, int index, int count) {
        if (closed)
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");

        if (buffer == null)
            throw new ArgumentNullException("buffer");

        this.stream.write(buffer, index, count);
    }

    public void writeBytes(byte[] bytes) {
        this.stream.write(bytes, 0, bytes.length);
    }

    public void writeChar(char ch) {
        if (closed)
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");

        char[] sb = new char[1];
        sb[0] = ch;

        // The encoded length depends on the encoding, so it may be more than one byte.
        byte[] result = encoding.encodeChars(sb, 0, 1);
        this.stream.write(result, 0, result.length);
    }

    public void writeChars(char[] chars) {
        if (closed)
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");

        if (chars == null)
            throw new ArgumentNullException("chars");

        byte[] result = encoding.encodeChars(chars, 0, chars.length);
        this.stream.write(result, 0, result.length);
    }

    /**
     * Low byte first: 0x1234 is written as 34 12.
     */
    public void writeShort(short value) {
        this.buffer[0] = (byte) value;
        this.buffer[1] = (byte) (value >> 8);
        this.stream.write(this.buffer, 0, 2);
    }

    public void writeTruncatedShort(int value) {
        writeShort((short) value);
    }

    public void writeInt(int value) {
        if (closed)
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");

        this.buffer[0] = (byte) value;
        this.buffer[1] = (byte) (value >> 8);
        this.buffer[2] = (byte) (value >> 16);
        this.buffer[3] = (byte) (value >> 24);
        this.stream.write(this.buffer, 0, 4);
    }

    public void writeTruncatedInt(long value) {
        writeInt((int) value);
    }

    /**
     * Low 32 bits first, then the high 32 bits, each as a little-endian int, so the value becomes
     * eight bytes.
     */
    public void writeLong(long value) {
        this.writeTruncatedInt(value & 0xFFFFFFFFL);
        this.writeTruncatedInt(value >> 32);
    }

    public void writeUnsignedLong(long value) {
        this.writeTruncatedInt(value & 0xFFFFFFFFL);
        this.writeTruncatedInt((value >>> 32));
    }

    public void writeFloat(float value) {
        // Writes the IEEE 754 bit pattern, so 1.0f (0x3F800000) becomes 00 00 80 3F.
        writeInt(Float.floatToIntBits(value));
    }

    public void writeDouble(double value) {
        writeLong(Double.doubleToLongBits(value));
    }

    public void writeGuid(Decimal value) {
        // Each of the four ints from Decimal.toBits is written low byte first, sixteen bytes in
        // all, through a local array rather than the shared buffer.
        int[] bytes = Decimal.toBits(value);

        byte[] buffer = new byte[16];
        buffer[0] = (byte) bytes[0];
        buffer[1] = (byte) (bytes[0] >> 8);
        buffer[2] = (byte) (bytes[0] >> 16);
        buffer[3] = (byte) (bytes[0] >> 24);

        buffer[4] = (byte) bytes[1];
        buffer[5] = (byte) (bytes[1] >> 8);
        buffer[6] = (byte) (bytes[1] >> 16);
        buffer[7] = (byte) (bytes[1] >> 24);

        buffer[8] = (byte) bytes[2];
        buffer[9] = (byte) (bytes[2] >> 8);
        buffer[10] = (byte) (bytes[2] >> 16);
        buffer[11] = (byte) (bytes[2] >> 24);

        buffer[12] = (byte) bytes[3];
        buffer[13] = (byte) (bytes[3] >> 8);
        buffer[14] = (byte) (bytes[3] >> 16);
        buffer[15] = (byte) (bytes[3] >> 24);

        this.stream.write(buffer, 0, buffer.length);
    }

    public void writeString(String value) {
        if (closed)
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");

        // length prefix in bytes, then the encoded characters in chunks
        write7BitInt(encoding.getByteCount(value));
        if (charBuffer == null) {
            charBuffer = new byte[512];
            // chunkSize bounds each chunk so its encoded bytes fit the 512-byte buffer; if the
            // encoding reports at most 4 bytes per char, chunks hold 128 chars.
            chunkSize = 512 / encoding.getMaxByteCount(1);
        }

        int len = value.length();
        int startIndex = 0;

        // An empty string writes only the byte-count prefix, since the loop never runs.
        while (len > 0) {
            int count = len > this.chunkSize ? this.chunkSize : len;
            // A chunk that would end on a high surrogate is cut by one so the surrogate pair is
            // encoded together in the next chunk.
            if (count < len && count > 1 && Character.isHighSurrogate(value.charAt(startIndex + count - 1)))
                count--;
            int result = encoding.getBytes(value, startIndex, count, this.charBuffer, 0);
            this.stream.write(this.charBuffer, 0, result);
            startIndex += count;
            len -= count;
        }
    }

    protected void write7BitInt(int value) {
        // Write out an int 7 bits at a time.  The high bit of the byte,
        // when on, tells reader to continue reading more bytes.
        do {
            // The mask keeps 25 bits after the shift, dropping sign-extended ones so negative
            // values end: -1 takes five bytes.
            int high = (value >> 7) & 0x01ffffff;
            byte b = (byte) (value & 0x7f);

            // Sets the continuation bit while bits remain: 300 is written as AC 02.
            if (high != 0) {
                b = (byte) (b | 0x80);
            }
            // The do-while writes at least one byte, so zero becomes a single 00.
            this.writeByte(b);
            value = high;
        }
        while (value != 0);
    }
}

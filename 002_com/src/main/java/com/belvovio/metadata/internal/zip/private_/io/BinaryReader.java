package com.belvovio.metadata.internal.zip.private_.io;

import com.belvovio.metadata.internal.zip.exceptions.ArgumentException;
import com.belvovio.metadata.internal.zip.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.zip.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.zip.exceptions.EndOfStreamException;
import com.belvovio.metadata.internal.zip.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.zip.exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.c.a.z.private_.array.ArrayUtil;
import com.belvovio.metadata.internal.c.a.z.private_.array.IDisposable;
import com.belvovio.metadata.internal.zip.private_.ms.System.Text.Decoder;
import com.belvovio.metadata.internal.zip.private_.ms.System.Text.Encoding;

/**
 * Reads primitive data types as binary values in a specific encoding.
 */
public class BinaryReader implements IDisposable {
    private BaseStream baseStream;
    private Encoding encoding;
    private final Decoder decoder;
    private byte[] buffer;
    private char[] charBuffer;

    private boolean closed;

    /**
     * Initializes a new instance of the BinaryReader class for the specified stream.
     *
     * @param input The stream.
     */
    public BinaryReader(BaseStream input) {
        this(input, Encoding.getDefault());
    }

    /**
     * Initializes a new instance of the BinaryReader class for the specified stream and character encoding.
     *
     * @param input    The stream.
     * @param encoding The character encoding to use.
     */
    public BinaryReader(BaseStream input, Encoding encoding) {
        if (input == null || encoding == null)
            throw new ArgumentNullException("Input or Encoding is a null reference.");
        if (!input.canRead())
            throw new ArgumentException("The stream doesn't support reading.");
        baseStream = input;
        this.encoding = encoding;
        decoder = encoding.getDecoder();
        // At least 16 bytes so fillBuffer can hold an 8-byte integer; wider encodings get room for
        // one full character.
        buffer = new byte[Math.max(16, encoding.getMaxByteCount(1))];
    }

    /**
     * Gets the underlying stream of the BinaryReader.
     *
     * @return The underlying stream associated with the BinaryReader.
     */
    public BaseStream getBaseStream() {
        return baseStream;
    }

    protected void releaseResources(boolean disposing) {
        // Passing false leaves the stream open but still marks this reader closed.
        if (disposing && baseStream != null)
            baseStream.close();
        closed = true;
        buffer = null;
        encoding = null;
        baseStream = null;
        charBuffer = null;
    }

    /**
     * Closes the current reader and the underlying stream.
     */
    @Override
    public void dispose() {
        releaseResources(true);
    }

    protected void fillBuffer(int numBytes) {
        // Requests larger than the internal buffer are rejected rather than resizing it.
        if (numBytes > buffer.length)
            throw new ArgumentOutOfRangeException("numBytes");
        if (closed)
            throw new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.");
        if (baseStream == null)
            throw new InvalidOperationException("Stream is invalid");
        int idx = 0, b;
        // A read returning 0 means end of stream; the loop also tolerates partial reads, e.g. 4
        // requested, 3 then 1 returned.
        while (idx < numBytes && (b = baseStream.read(buffer, idx, numBytes - idx)) != 0) {
            idx += b;
        }
        // Short data is an error here, unlike readBytes, which returns fewer bytes instead.
        if (idx != numBytes)
            throw new EndOfStreamException();
    }

    /**
     * Reads a signed byte from the stream.
     *
     * @return A byte value.
     */
    public byte readByte() {
        fillBuffer(1);
        return buffer[0];
    }

    public byte[] readBytes(int count) {
        if (baseStream == null) {
            if (closed)
                throw new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.");
            throw new InvalidOperationException("Stream is invalid");
        }
        if (count < 0)
            throw new ArgumentOutOfRangeException("count is less than 0");

        // This local array shadows the field, so the reusable buffer is left untouched.
        byte[] buffer = new byte[count];
        int read = 0;
        int pos = 0;
        while (pos < count && (read = baseStream.read(buffer, pos, count - pos)) != 0) {
            pos += read;
        }

        // At end of stream the result is trimmed to the bytes actually read, e.g. 10 requested and
        // 6 available gives a 6-byte array.
        if (pos != count) {
            byte[] shrinkedBuffer = new byte[pos];

            ArrayUtil.copy(buffer, 0, shrinkedBuffer, 0, pos);

            return shrinkedBuffer;
        }

        return buffer;
    }

    /**
     * Reads a 4-byte signed integer from the stream.
     *
     * @return An integer.
     */
    public int readInt32() {
        fillBuffer(4);
        // Little-endian: the first byte is the lowest. For example, bytes 01 00 00 00 give 1.
        return (int) (buffer[0] & 0xFF) | ((int) (buffer[1] & 0xFF) << 8) | ((int) (buffer[2] & 0xFF) << 16) | ((int) (buffer[3] & 0xFF) << 24);
    }

    public int readInt16() {
        fillBuffer(2);
        return (int) (buffer[0] & 0xFF) | ((int) (buffer[1] & 0xFF) << 8);
    }

    public long readUInt32() {
        // Masking keeps the 32 bits unsigned, so bytes FF FF FF FF give 4294967295 instead of -1.
        return readInt32() & 0xFFFFFFFFL;
    }

    /**
     * Reads an 8-byte signed integer from the stream.
     *
     * @return A long integer.
     */
    public long readInt64() {
        fillBuffer(8);
        long lo = (long)(buffer[0] & 0xFF) | ((int)(buffer[1] & 0xFF) << 8) | ((int)(buffer[2] & 0xFF) << 16) | ((int)(buffer[3] & 0xFF) << 24);
        long hi = (long)(buffer[4] & 0xFF) | ((int)(buffer[5] & 0xFF) << 8) | ((int)(buffer[6] & 0xFF) << 16) | ((int)(buffer[7] & 0xFF) << 24);
        // Each half is masked to 32 bits so the sign extension from the int shifts cannot leak
        // into the high word.
        return (hi & 0xFFFFFFFFL) << 32 | (lo & 0xFFFFFFFFL);
    }
}

/*
 * Reads little-endian primitive values, length-prefixed strings and encoded characters from an
 * ImageOutput stream. A single byte array, buffer, is shared between two paths. fillBuffer loads
 * exactly the bytes needed into its start for the fixed-size readers. decodeChars gathers the
 * bytes of one character there, growing it through ensureCapacity. Characters are decoded through
 * encoding, while readString decodes through the decoder taken from the constructor's encoding.
 * After close, dispose or release, the stream and buffers are dropped, and the read paths report a
 * closed reader with ObjectDisposedException.
 */
package com.belvovio.metadata.internal.c.a.n.internal.text;

import com.belvovio.metadata.internal.compat.port.net.internal.arrays2.ArrayCopy;
import com.belvovio.metadata.internal.arrays2.Disposable;
import com.belvovio.metadata.internal.compat.port.net.internal.arrays2.Int32Vector4;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.encoding2.Decoder;
import com.belvovio.metadata.internal.encoding2.Encoding;
import com.belvovio.metadata.internal.compat.port.net.internal.encoding2.TextBuilder;
import com.belvovio.metadata.internal.compat.port.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.compat.port.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.port.net.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.compat.port.net.system.exceptions.FormatException;
import com.belvovio.metadata.internal.compat.port.net.system.exceptions.IO.EndOfStreamException;
import com.belvovio.metadata.internal.compat.port.net.system.exceptions.IO.IOException;
import com.belvovio.metadata.internal.compat.port.net.system.exceptions.ObjectDisposedException;

public class BinaryReader implements Disposable {
    private ImageOutput stream;
    private Encoding encoding;
    private byte[] buffer;
    private Decoder decoder;
    private char[] charBuffer;
    private byte[] byteBuffer;
    /**
     * Chunk size in bytes that readString reads per pass; it also sizes charBuffer through
     * encoding.getMaxCount.
     */
    private static final int BUFFER_SIZE = 128;
    private boolean closed;
    private static final boolean LEAVE_OPEN = false;

    public BinaryReader(ImageOutput input) {
        this(input, Encoding.getBinaryDefault());
    }

    public BinaryReader(ImageOutput input, Encoding encoding) {
        if (input == null || encoding == null) {
            throw new ArgumentNullException("Input or Encoding is a null reference.");
        }
        if (!input.canRead()) {
            throw new ArgumentException("The stream doesn't support reading.");
        }

        this.stream = input;
        this.encoding = encoding;
        this.decoder = encoding.getDecoder();
        // At least 16 bytes, because readDecimal fills 16 bytes at once and fillBuffer rejects any
        // request larger than buffer.length.
        this.buffer = new byte[Math.max(16, encoding.getMaxCount(1))];
    }

    public ImageOutput getBaseStream() {
        return this.stream;
    }

    public void close() {
        release(true);
        this.closed = true;
    }

    /**
     * Closes the stream only when disposing is true. It then drops buffer, encoding, stream and
     * charBuffer, so later reads fail the stream == null or closed checks.
     */
    protected void release(boolean disposing) {
        if (disposing) {
            if (this.stream != null) {
                this.stream.close();
            }
        }
        this.closed = true;

        buffer = null;
        encoding = null;
        stream = null;
        charBuffer = null;
    }

    @Override
    public void dispose() {
        release(true);
    }

    /**
     * Loads exactly numBytes bytes into the start of buffer. It loops because one stream.read may
     * return fewer bytes than asked, and a read of 0 is taken as end of stream. Callers decode
     * from buffer[0] onward.
     */
    protected void fillBuffer(int numBytes) {
        if (numBytes > buffer.length) {
            throw new ArgumentOutOfRangeException("numBytes");
        }

        if (this.closed) {
            throw new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.");
        }

        if (stream == null) {
            throw new IOException("Stream is invalid");
        }
        for (int i = 0; i < numBytes; ) {
            int read = stream.read(buffer, i, numBytes - i);
            if (read == 0) {
                throw new EndOfStreamException();
            }
            i += read;
        }
    }

    /**
     * Decodes one character, then moves the stream back by the number of bytes that character
     * used, so the next read sees the same bytes. Without seeking this cannot be undone, hence -1
     * for streams that cannot seek.
     */
    public int peekChar() {
        if (stream == null) {
            if (this.closed) {
                throw new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.");
            }
            throw new IOException("Stream is invalid");
        }
        if (!stream.canSeek()) {
            return -1;
        }
        char[] ch = new char[1];
        int[] num = new int[1];

        int n = decodeChars(ch, 0, 1, num);
        int num2 = num[0];
        // Rewinds even when nothing decoded, by the bytes consumed before the stream ended.
        stream.setPosition(stream.getPosition() - num2);
        if (n == 0) {
            return -1;
        }
        return ch[0];
    }

    /**
     * Uses charBuffer as one-character scratch space, creating it on first use; returns -1 when no
     * character could be decoded.
     */
    public int read() {
        if (charBuffer == null) {
            charBuffer = new char[128];
        }

        if (readChars(charBuffer, 0, 1) == 0) {
            return -1;
        }
        return charBuffer[0];
    }

    /**
     * Unlike fillBuffer, returns whatever a single stream.read yields, which can be fewer than
     * count bytes. The checks keep index..index+count inside buffer; for example, length 10, index
     * 8, count 3 fails since 10 - 8 < 3.
     */
    public int readBytesInto(byte[] buffer, int index, int count) {
        if (stream == null) {
            if (this.closed) {
                throw new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.");
            }
            throw new IOException("Stream is invalid");
        }
        if (buffer == null) {
            throw new ArgumentNullException("buffer is null");
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index is less than 0");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count is less than 0");
        }
        if (buffer.length - index < count) {
            throw new ArgumentException("buffer is too small");
        }
        return stream.read(buffer, index, count);
    }

    /**
     * Returns the number of characters decoded, which is less than count when the stream ends
     * first.
     */
    public int readChars(char[] buffer, int index, int count) {
        if (stream == null) {
            if (this.closed) {
                throw new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.");
            }
            throw new IOException("Stream is invalid");
        }
        if (buffer == null) {
            throw new ArgumentNullException("buffer is null");
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index is less than 0");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count is less than 0");
        }
        if (buffer.length - index < count) {
            throw new ArgumentException("buffer is too small");
        }

        int[] bytesUsed = new int[1];
        int length = decodeChars(buffer, index, count, bytesUsed);
        int num2 = bytesUsed[0];
        return length;
    }

    /**
     * Decodes up to count characters into buffer from index and reports the total bytes consumed
     * in bytesUsed[0]. For each character it restarts at pos 0 in this.buffer and decodes all
     * bytes gathered so far after each new one. A byte of -1 from readByte ends decoding early
     * with the count reached.
     */
    private int decodeChars(char[] buffer, int index, int count, int[] bytesUsed) {
        // Feeds the decoder one byte at a time until it yields a complete character.
        int charsRead = 0;
        bytesUsed[0] = 0;
        while (charsRead < count) {
            int pos = 0;
            while (true) {
                // Makes index pos writable before the byte is stored, so sequences longer than the
                // initial buffer still fit.
                ensureCapacity(pos + 1);
                int ch = stream.readByte();
                if (ch == -1) {
                    return charsRead;
                }
                this.buffer[pos++] = (byte) ch;
                bytesUsed[0]++;

                int n = encoding.getChars(this.buffer, 0, pos, buffer, index + charsRead);
                // No chars, or a lone U+FFFD, means the sequence is still incomplete. For a
                // two-byte character, the first pass continues and the second pass yields the real
                // char and breaks.
                if ((n == 1 && buffer[index + charsRead] == 0xFFFD) || n <= 0) {
                    continue;
                }
                break;
            }
            charsRead++;
        }
        return charsRead;
    }

    /**
     * Decodes a variable-length int. Each byte gives its low 7 bits, lowest group first, and a set
     * high bit means another byte follows. For example, bytes 0xAC 0x02 give 0x2C | (0x02 << 7) =
     * 44 + 256 = 300. Five bytes that all have the high bit set leave n at 5 and raise
     * FormatException.
     */
    protected int read7BitEncodedInt() {
        int res = 0;
        int n;
        int shift = 0;
        for (n = 0; n < 5; n++) {
            byte b = this.readByte();
            res |= ((b & 0xFF) & 0x7F) << shift;
            shift += 7;
            if ((b & 0xFF & 0x80) == 0) {
                break;
            }
        }

        if (n < 5) {
            return res;
        }
        throw new FormatException("Too many bytes in what should have been a 7 bit encoded Int32.");
    }

    public boolean readBoolean() {
        return this.readByte() != 0;
    }

    public byte readByte() {
        fillBuffer(1);
        return buffer[0];
    }

    /**
     * Returns the same raw byte as readByte, since Java's byte is already signed.
     */
    public byte readSByte() {
        fillBuffer(1);
        return buffer[0];
    }

    /**
     * Loops until count bytes arrive or a read returns 0. At end of stream the result is trimmed
     * instead of throwing; for example, count 10 with 4 bytes left returns a 4-element array.
     */
    public byte[] readBytes(int count) {
        if (stream == null) {
            if (this.closed) {
                throw new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.");
            }
            throw new IOException("Stream is invalid");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count is less than 0");
        }

        byte[] result = new byte[count];

        int numRead = 0;
        while (numRead < count) {
            int n = stream.read(result, numRead, count - numRead);
            if (n == 0) {
                break;
            }
            numRead += n;
        }

        if (numRead != result.length) {
            // trim array
            byte[] bytes = new byte[numRead];
            ArrayCopy.copy(SystemArray.wrap(result), 0, SystemArray.wrap(bytes), 0, numRead);
            result = bytes;
        }
        return result;
    }

    public char readChar() {
        // readChars(1) throws EndOfStreamException when nothing decodes, so result holds one
        // element here.
        char[] result = readChars(1);
        assert result.length == 1;
        return result[0];
    }

    /**
     * Throws only when no character at all was decoded; a partial read returns a shorter, trimmed
     * array. A count of 0 returns an empty array without touching the stream.
     */
    public char[] readChars(int count) {
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count is less than 0");
        }
        if (count == 0) {
            return new char[0];
        }
        char[] resultBuffer;
        resultBuffer = new char[count];
        int numRead = readChars(resultBuffer, 0, count);

        if (numRead == 0) {
            throw new EndOfStreamException();
        }

        if (numRead != resultBuffer.length) {
            // trim array
            char[] array = new char[numRead];
            SystemArray.copyElements(SystemArray.wrap(resultBuffer), 0, SystemArray.wrap(array), 0, numRead);
            resultBuffer = array;
        }
        return resultBuffer;
    }

    /**
     * Swaps the encoding that decodeChars uses for this one call and puts the old one back after
     * the read returns normally. The decoder field is left unchanged.
     */
    public char[] readChars(int count, Encoding encoding) {
        assert encoding != null;

        Encoding oldEncoding = this.encoding;
        this.encoding = encoding;
        char[] result = this.readChars(count);
        this.encoding = oldEncoding;
        return result;
    }

    /**
     * Reads 16 bytes as four little-endian 32-bit ints, in stream order, and passes them to
     * Int32Vector4.
     */
    public Int32Vector4 readDecimal() {
        fillBuffer(16);
        int[] args = new int[]{
                buffer[0] & 0xFF | ((buffer[1] & 0xFF) << 8) | ((buffer[2] & 0xFF) << 16) |
                        ((buffer[3] & 0xFF) << 24),
                buffer[4] & 0xFF | ((buffer[5] & 0xFF) << 8) | ((buffer[6] & 0xFF) << 16) |
                        ((buffer[7] & 0xFF) << 24),
                buffer[8] & 0xFF | ((buffer[9] & 0xFF) << 8) | ((buffer[10] & 0xFF) << 16) |
                        ((buffer[11] & 0xFF) << 24),
                buffer[12] & 0xFF | ((buffer[13] & 0xFF) << 8) | ((buffer[14] & 0xFF) << 16) |
                        ((buffer[15] & 0xFF) << 24)
        };
        return new Int32Vector4(args);
    }

    public double readDouble() {
        return Double.longBitsToDouble(this.readInt64());
    }

    public short readInt16() {

        fillBuffer(2);
        // Little-endian: bytes 0x34 0x12 give 0x1234. The cast keeps values above 0x7FFF negative,
        // so 0xFF 0xFF gives -1.
        return (short) (buffer[0] & 0xFF | ((buffer[1] & 0xFF) << 8));
    }

    public int readInt32() {
        fillBuffer(4);
        return buffer[0] & 0xFF | ((buffer[1] & 0xFF) << 8) | ((buffer[2] & 0xFF) << 16) |
                ((buffer[3] & 0xFF) << 24);
    }

    /**
     * The low word comes first in the stream. readUInt32 masks each half to unsigned so lo does
     * not sign-extend into the high bits; lo bytes FF FF FF FF with hi 0 give 4294967295, not -1.
     */
    public long readInt64() {
        long lo = (this.readUInt32());
        long hi = (this.readUInt32());
        return (hi << 32) | lo;
    }

    /**
     * The 7-bit length prefix counts bytes, not characters, and a prefix of 0 returns the empty
     * string without reading further. Bytes are read in chunks of up to BUFFER_SIZE and decoded
     * with decoder. For example, a 300-byte string is read as 128, 128 and 44 bytes when each read
     * is full.
     */
    public String readString() {
        int currPos = 0;
        int n;
        int stringLength;
        int charsRead;

        stringLength = this.read7BitEncodedInt();
        if (stringLength < 0) {
            throw new IOException("Invalid binary file (string len < 0)");
        }

        if (stringLength == 0) {
            return StringUtils.EMPTY;
        }

        // byteBuffer marks first use. charBuffer is replaced here with one sized for a whole
        // chunk, even if read() already created its smaller one.
        if (byteBuffer == null) {
            charBuffer = new char[this.encoding.getMaxCount(BUFFER_SIZE)];
            byteBuffer = new byte[BUFFER_SIZE];
        }

        TextBuilder sb = null;
        do {
            int readLength = Math.min(BUFFER_SIZE, stringLength - currPos);

            n = stream.read(byteBuffer, 0, readLength);
            // A read of 0 before stringLength bytes have arrived means the stream ended
            // mid-string.
            if (n == 0) {
                throw new EndOfStreamException();
            }

            charsRead = decoder.getChars(byteBuffer, 0, n, charBuffer, 0);
            // When one read returned the whole string, its chars are returned directly and no
            // TextBuilder is created.
            if (sb == null && n == stringLength) {
                return StringUtils.fromChars(charBuffer, 0, charsRead);
            }

            if (sb == null) {
                sb = new TextBuilder(stringLength);
            }

            sb.append(charBuffer, 0, charsRead);
            // Advances by n, the bytes actually read, so a short read is continued on the next
            // pass.
            currPos += n;
        }
        while (currPos < stringLength);

        return sb.toString();
    }

    public float readSingle() {
        return Float.intBitsToFloat(this.readInt32());
    }

    /**
     * Returns an int so values 0x8000..0xFFFF stay positive; for example, 0xFF 0xFF gives 65535.
     */
    public int readUInt16() {
        fillBuffer(2);
        return buffer[0] & 0xFF | ((buffer[1] & 0xFF) << 8);
    }

    public long readUInt32() {
        // Masking turns a negative int into its unsigned value; bytes FF FF FF FF give 4294967295.
        return this.readInt32() & 0xFFFFFFFFL;
    }

    /**
     * Assembles both halves from one 8-byte fill. Masking each with 0xFFFFFFFFL removes the sign
     * extension the int expressions carry, so eight 0xFF bytes give the all-ones 64-bit pattern.
     */
    public long readUInt64() {
        fillBuffer(8);


        long lo = buffer[0] & 0xFF | ((buffer[1] & 0xFF) << 8) | ((buffer[2] & 0xFF) << 16) | ((buffer[3] & 0xFF) << 24);
        int hi = buffer[4] & 0xFF | ((buffer[5] & 0xFF) << 8) | ((buffer[6] & 0xFF) << 16)
                | ((buffer[7] & 0xFF) << 24);

        return (hi & 0xFFFFFFFFL) << 32 | (lo & 0xFFFFFFFFL);
    }

    /**
     * Grows buffer to exactly n bytes when it has n or fewer and copies the old contents;
     * fillBuffer then checks requests against this larger length.
     */
    private void ensureCapacity(int n) {
        if (buffer.length <= n) {
            byte[] b = new byte[n];
            ArrayCopy.copy(SystemArray.wrap(buffer), 0, SystemArray.wrap(b), 0, buffer.length);
            buffer = b;
        }
    }
}

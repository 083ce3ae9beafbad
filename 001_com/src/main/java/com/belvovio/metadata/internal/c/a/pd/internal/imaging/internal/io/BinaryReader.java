/*
 * Decodes little-endian numbers, byte arrays, characters and length-prefixed strings from a
 * DataStream. Fixed-size numeric reads call fillBuffer, which loops on the stream until the
 * requested bytes sit at the start of the shared buffer, and then build the value from those
 * bytes. Character reads feed bytes one at a time to the current encoding until a character
 * appears. readString reads a 7-bit encoded byte length and decodes chunks with the decoder taken
 * at construction. Disposing closes the stream and clears the fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.FormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.EndOfStreamException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Number;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.Decoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Arrays;

public class BinaryReader implements Disposable {
    private DataStream stream;
    private CodePageEncoding encoding;
    /**
     * Scratch space for fillBuffer and for the bytes of one character in readChars; ensureCapacity
     * can grow it, and fillBuffer rejects requests larger than its current length.
     */
    private byte[] buffer;
    /**
     * Taken from the encoding once and used only by readString, so readChars(int,
     * CodePageEncoding) does not affect it.
     */
    private final Decoder decoder;
    /**
     * Created lazily: read() makes it 128 chars, while readString replaces it with one sized by
     * getMaxByteCount(BUFFER_SIZE) when it first allocates byteBuffer.
     */
    private char[] charBuffer;
    /**
     * Chunk buffer for readString; while it is null, readString allocates it and charBuffer
     * together.
     */
    private byte[] byteBuffer;
    private static final int BUFFER_SIZE = 128;

    private boolean disposed;
    /**
     * Always false, so disposing always closes the underlying stream.
     */
    private static final boolean LEAVE_OPEN = false;

    public BinaryReader(DataStream input) {
        this(input, CodePageEncoding.getUtf8());
    }

    public BinaryReader(DataStream input, CodePageEncoding encoding) {
        if (input == null || encoding == null) {
            throw new ArgumentNullException("Input or Encoding is a null reference.");
        }

        if (!input.canRead()) {
            throw new ArgumentException("The stream doesn't support reading.");
        }
        this.stream = input;
        this.encoding = encoding;
        this.decoder = encoding.getDecoder();
        // At least 16 bytes, which readDecimal needs, and never fewer than the widest single
        // character of the encoding.
        this.buffer = new byte[Math.max(16, encoding.getMaxByteCount(1))];
    }

    public DataStream getBaseStream() {
        return stream;
    }

    public void close() {
        dispose(true);
        this.disposed = true;
    }

    protected void dispose(boolean disposing) {
        if (disposing && stream != null) {
            if (!LEAVE_OPEN) {
                stream.close();
            }
        }

        disposed = true;
        // Once stream is null, methods that test it report ObjectDisposedException because
        // disposed is already set.
        buffer = null;
        encoding = null;
        stream = null;
        charBuffer = null;
    }

    @Override
    public void dispose()
    {
        dispose(true);
    }

    //Fills the internal byte buffer with exactly numBytes bytes
    protected void fillBuffer(int numBytes) {
        // readDecimal asks for 16 bytes, the most any caller here requests, and the constructor
        // guarantees at least that much.
        if (numBytes > this.buffer.length) {
            throw new ArgumentOutOfRangeException("numBytes");
        }

        if (this.disposed) {
            throw new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.");
        }

        int bytesRead = 0;
        if (this.stream == null) {
            throw new IOException("Stream is invalid");
        }

        // A stream read may return fewer bytes than asked, so each piece is placed after the
        // previous one; a zero result means the data ended before numBytes bytes arrived.
        while (bytesRead < numBytes) {
            int n = this.stream.read(buffer, bytesRead, numBytes - bytesRead);
            if (n == 0) {
                throw new EndOfStreamException();
            }
            bytesRead += n;
        }
    }

    public int peekChar() {
        if (stream == null) {
            throw (this.disposed ?
                    new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.") :
                    new IOException("Stream is invalid"));
        }

        // Peeking has to rewind, so a stream that cannot seek reports -1 as if nothing were
        // available.
        if (!stream.canSeek()) {
            return -1;
        }

        char[] buf = new char[1];
        int[] nread = new int[] {0};
        // nread counts bytes consumed, not characters, so the stream can be moved back exactly; if
        // the character took three bytes, nread is 3.
        int n = readChars(buf, 0, 1, nread);
        int nn = nread[0];
        // The rewind comes before the end check, so bytes of an unfinished character are given
        // back too.
        stream.setPosition(stream.getPosition() - nn);
        if (n == 0) {
            return -1;
        }
        return (int) buf[0];
    }

    // Reads a single character from this stream.
    public int read() {
        // One shared buffer is reused across calls instead of allocating per character.
        if (charBuffer == null) {
            charBuffer = new char[BUFFER_SIZE];
        }

        if (read(charBuffer, 0, 1) == 0) {
            return -1;
        }

        return (int) charBuffer[0];
    }

    //  Reads count bytes of the stream, starting at location index, and writes
    //	them to the buffer.
    public int read(byte[] buffer, int index, int count) {
        // A null stream means either disposal or a bad stream; the disposed flag picks which
        // exception is thrown.
        if (stream == null) {
            throw (this.disposed ?
                    new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.") :
                    new IOException("Stream is invalid"));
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

        // Written as a subtraction so that index plus count cannot overflow past the check.
        if (buffer.length - index < count) {
            throw new ArgumentException("buffer is too small");
        }

        // Returns whatever count the stream delivers, which can be less than count.
        return this.stream.read(buffer, index, count);
    }

    // Primary method of reading characters.
    public int read(char[] buffer, int index, int count) {
        if (stream == null) {
            throw (this.disposed ?
                    new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.") :
                    new IOException("Stream is invalid"));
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

        // The byte count collected by readChars is not needed here and is dropped.
        return readChars(buffer, index, count, new int[] {0});
    }

    // Decodes byte by byte until each character is complete; a lone 0xfffd means more bytes are needed.
    private int readChars(char[] buffer, int index, int count, int[] charsRead) {
        int ch, i;
        charsRead[0] = 0;
        // Each outer pass produces one character; the inner loop keeps adding bytes for that
        // character until the encoding yields a usable char.
        for (i = 0; i < count; i++) {
            int bytesRead = 0;
            do {
                // Makes room for one more byte, growing the buffer when a character needs more
                // bytes than it holds.
                ensureCapacity(bytesRead + 1);
                ch = this.stream.readByte();
                // At end of stream returns the characters finished so far; bytes of an unfinished
                // character are counted in charsRead but give no char.
                if (ch == -1) {
                    return i;
                }
                this.buffer[bytesRead++] = (byte) ch;
                charsRead[0]++;
                // Decodes the whole gathered prefix each time through the encoding field, which
                // readChars(int, CodePageEncoding) can swap; a result of zero chars also loops
                // back for another byte.
                int nch = encoding.getChars(this.buffer, 0, bytesRead, buffer, index + i);
                if (nch == 1 && (buffer[index + i] == (char) 0xfffd)) {
                    continue;
                }
                if (nch > 0) {
                    break;
                }
            } while (true);
        }
        return i;
    }

    //Reads a 32-bit integer in compressed format.
    protected int read7BitEncodedInt() {
        // Read out an Int32 7 bits at a time.  The high bit
        // of the byte when on means to continue reading more bytes.
        int count = 0;
        int shift = 0;
        byte b;
        do {
            // Check for a corrupted stream.  Read a max of 5 bytes.
            if (shift == 5 * 7) {
                throw new FormatException("Too many bytes in what should have been a 7 bit encoded Int32.");
            }

            // ReadByte handles end of stream cases for us.
            b = readByte();
            // Each 7-bit group lands above the earlier ones: bytes 0x96 0x01 give 0x16 | (0x01 <<
            // 7) = 150.
            count |= (b & 0xff & 0x7F) << shift;
            shift += 7;
        }
        while ((b & 0xff & 0x80) != 0);
        return count;
    }

    public boolean readBoolean() {
        // Any nonzero byte counts as true.
        return readByte() != 0;
    }

    public byte readByte() {
        fillBuffer(1);
        return this.buffer[0];
    }


    /**
     * Behaves the same as readByte; the result is Java's signed byte either way.
     */
    public byte readSByte() {
        fillBuffer(1);
        return this.buffer[0];
    }

    public byte[] readBytes(int count) {
        if (stream == null) {
            throw (this.disposed ?
                    new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.") :
                    new IOException("Stream is invalid"));
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException("count is less than 0");
        }

        byte[] result = new byte[count];

        int numRead = 0;
        // Unlike fillBuffer, running out of data ends the loop quietly, so the result may be
        // shorter than count.
        while (count > 0) {
            int n = stream.read(result, numRead, count);
            if (n == 0) {
                break;
            }
            numRead += n;
            count -= n;
        }

        if (numRead != result.length) {
            // Trims to the bytes actually read; an empty stream gives an empty array.
            return Arrays.copyOf(result, numRead);
        }

        return result;
    }

    public char readChar() {
        char[] charArray = readChars(1);

        // readChars(int) throws when nothing is decoded and trims partial results, so exactly one
        // char comes back for a count of 1.
        assert charArray.length == 1;

        return charArray[0];
    }

    public char[] readChars(int count) {
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count is less than 0");
        }

        if (count == 0) {
            return new char[0];
        }

        char[] chars = new char[count];
        int n = read(chars, 0, count);

        // Only a zero result fails; a partial result is returned trimmed instead.
        if (n == 0) {
            throw new EndOfStreamException();
        }

        if (n != chars.length) {
            char[] copy = new char[n];
            System.arraycopy(chars, 0, copy, 0, n);
            chars = copy;
        }

        return chars;
    }

    public char[] readChars(int count, CodePageEncoding sourceEncoding) {
        assert sourceEncoding != null;

        // Swaps the encoding for this one read, which readChars picks up through the encoding
        // field; the old encoding is put back after a normal return.
        CodePageEncoding oldEncoding = encoding;
        encoding = sourceEncoding;
        char[] decodedChars = readChars(count);
        encoding = oldEncoding;

        return decodedChars;
    }

    //  Reads a 128-bit decimal value.

    public Number readDecimal() {
        fillBuffer(16);

        // The 16 bytes hold four little-endian ints in the order lo, mid, hi, flags, the same
        // layout BinaryWriter.write(Number) produces.
        int lo = (buffer[0] & 0xff) | ((buffer[1] & 0xff) << 8) |
                ((buffer[2] & 0xff) << 16) | ((buffer[3] & 0xff) << 24);

        int mid = (buffer[4] & 0xff) | ((buffer[5] & 0xff) << 8) |
                ((buffer[6] & 0xff) << 16) | ((buffer[7] & 0xff) << 24);

        int hi = (buffer[8] & 0xff) | ((buffer[9] & 0xff) << 8) |
                ((buffer[10] & 0xff) << 16) | ((buffer[11] & 0xff) << 24);

        int flags = (buffer[12] & 0xff) | ((buffer[13] & 0xff) << 8) |
                ((buffer[14] & 0xff) << 16) | ((buffer[15] & 0xff) << 24);

        int[] dec = new int[4];
        dec[0] = lo;
        dec[1] = mid;
        dec[2] = hi;
        dec[3] = flags;
        return new Number(dec);
    }

    public double readDouble() {
        return Double.longBitsToDouble(readInt64());
    }

    public short readInt16() {
        fillBuffer(2);
        // Low byte first: bytes 0x34 0x12 give 0x1234, and the short cast keeps the sign, so 0xFF
        // 0xFF gives -1.
        return (short) ((buffer[0] & 0xff) | ((buffer[1] & 0xff) << 8));
    }

    public int readInt32() {
        fillBuffer(4);
        return ((buffer[0] & 0xff)) | ((buffer[1] & 0xff) << 8) |
                ((buffer[2] & 0xff) << 16) | ((buffer[3] & 0xff) << 24);
    }

    public long readInt64() {
        // Both halves are read unsigned so the low word's top bit does not spread into the high
        // half; bytes 01 00 00 00 02 00 00 00 give 0x0000000200000001.
        long lower = readUInt32();
        long higher = readUInt32();
        return lower | (higher << 32);
    }

    public String readString() {
        int len = this.read7BitEncodedInt();
        // A five-byte prefix can set the top bit and decode as a negative length.
        if (len < 0) {
            throw new IOException("Invalid binary file (string len < 0)");
        }

        if (len == 0) {
            return StringHelper.EMPTY;
        }

        if (this.byteBuffer == null) {
            // charBuffer may already exist from read(); both buffers are replaced together when
            // byteBuffer is still null.
            this.charBuffer = new char[encoding.getMaxByteCount(BUFFER_SIZE)];
            this.byteBuffer = new byte[BUFFER_SIZE];
        }

        TextBuilder sb = null; // stays null if all chars fit in one read
        do {
            int readLength = len > BUFFER_SIZE ? BUFFER_SIZE : len;
            // len counts bytes, not characters. A short read is allowed; len is reduced by the bytes
            // actually read.
            int n = stream.read(this.byteBuffer, 0, readLength);
            if (n == 0) {
                throw new EndOfStreamException();
            }

            int nchars = this.decoder.getChars(this.byteBuffer, 0, n, this.charBuffer, 0);
            // Only a string whose bytes all arrive in the first read skips the TextBuilder; with
            // len 300 and full reads, chunks of 128, 128 and 44 bytes are appended.
            if (sb == null && n == len) {
                // if the whole string fits in one read, don't allocate a new buffer
                return StringHelper.fromCharRange(this.charBuffer, 0, nchars);
            }

            if (sb == null) {
                // Started with the byte length as its capacity.
                sb = new TextBuilder(len);
            }

            sb.append(this.charBuffer, 0, nchars);
            len -= n;
        }
        while (len > 0);

        return sb.toString();
    }

    public float readSingle() {
        return Float.intBitsToFloat(readInt32());
    }

    public int readUInt16() {
        fillBuffer(2);
        // Returns 0 to 65535 in an int, since both bytes are masked and there is no short cast.
        return (buffer[0] & 0xff) | ((buffer[1] & 0xff) << 8);
    }

    public long readUInt32() {
        // Masking the sign-extended int gives 0 to 4294967295; bytes FF FF FF FF read as
        // 4294967295 rather than -1.
        return ((long) readInt32()) & 0xFFFFFFFFL;
    }

    public long readUInt64() {
        fillBuffer(8);

        // Each half is built as an int, so a set top bit makes it negative and it is sign-extended
        // into the long; the masks below strip those extra bits before joining.
        long lo = (buffer[0] & 0xff) | ((buffer[1] & 0xff) << 8) |
                ((buffer[2] & 0xff) << 16) | ((buffer[3] & 0xff) << 24);

        long hi = (buffer[4] & 0xff) | ((buffer[5] & 0xff) << 8) |
                ((buffer[6] & 0xff) << 16) | ((buffer[7] & 0xff) << 24);

        return (hi & 0xFFFFFFFFL) << 32 | (lo & 0xFFFFFFFFL);
    }

    private void ensureCapacity(int capacity) {
        // Reallocates to exactly capacity bytes and copies the old contents, so bytes already
        // gathered for a character are kept.
        if (buffer.length <= capacity) {
            byte[] newBytes = new byte[capacity];

            System.arraycopy(buffer, 0, newBytes, 0, buffer.length);
            buffer = newBytes;
        }
    }
}

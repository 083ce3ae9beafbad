/*
 * Writes primitives, decimals and strings to a MetafileRecord stream as little-endian bytes. Wide
 * integers are split into 32-bit halves, low half first, and each half goes through writeInt.
 * Floating values are written as their IEEE bit patterns. A string gets a 7-bit variable-length
 * prefix holding its encoded byte count, and its text is then encoded chunk by chunk into a
 * 512-byte buffer that is allocated on first use. close, dispose and release close the stream,
 * drop the buffer and encoding, and mark the writer closed.
 */
package com.aspose.tasks.private_.io;

import com.aspose.tasks.exceptions.ArgumentException;
import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.exceptions.ObjectDisposedException;
import com.aspose.tasks.private_.convert.ApiMarker;
import com.aspose.tasks.private_.convert.Copyable;
import com.aspose.tasks.private_.convert.Decimal;
import com.aspose.tasks.private_.ms.System.Text.Encoding;

@ApiMarker
public class BinaryWriter implements Copyable {
    /**
     * Built in the static block through the protected constructor, so it wraps MetafileRecord.NULL
     * with the standard encoding.
     */
    public static BinaryWriter defaultInstance;
    protected MetafileRecord output;
    private Encoding encoding;
    /**
     * Scratch array reused by writeBoolean, writeByte, writeShort and writeInt. Each fills its
     * leading bytes and passes them to output straight away, so the contents never have to survive
     * between calls.
     */
    private byte[] buffer;
    /**
     * Allocated by the first writeString together with maxCharsPerChunk and reused for later
     * strings.
     */
    private byte[] charBuffer;
    /**
     * Number of chars whose worst-case encoding still fits in charBuffer. It is only set once
     * charBuffer exists.
     */
    private int maxCharsPerChunk;
    /**
     * Set by release. Write methods that test it throw ObjectDisposedException from then on.
     */
    private boolean closed;

    protected BinaryWriter() {
        this(MetafileRecord.NULL, Encoding.getStandard());
    }

    public BinaryWriter(final MetafileRecord output) {
        this(output, Encoding.getStandard());
    }

    /**
     * Both arguments and the stream's canWrite are checked before any field is stored, so a failed
     * construction leaves nothing half set.
     */
    public BinaryWriter(final MetafileRecord output, final Encoding encoding) {
        if (output == null) {
            throw new ArgumentNullException3("output");
        }
        if (encoding == null) {
            throw new ArgumentNullException3("encoding");
        }
        if (!output.canWrite()) {
            throw new ArgumentException("Stream does not support writing or already closed.");
        }
        this.output = output;
        this.encoding = encoding;
        this.buffer = new byte[16];
    }

    public MetafileRecord getBaseStream() {
        this.flush();
        return this.output;
    }

    public void close() {
        this.release(true);
    }

    @Override
    public void dispose() {
        this.release(true);
    }

    /**
     * close and dispose both pass true, which also closes the stream. With false, only the
     * writer's own fields are cleared and the stream stays open.
     */
    protected void release(final boolean flag) {
        if (flag && this.output != null) {
            this.output.close();
        }
        this.buffer = null;
        this.encoding = null;
        this.closed = true;
    }

    public void flush() {
        this.output.flush();
    }

    public void writeBoolean(final boolean b) {
        if (this.closed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }
        // A boolean takes one byte: 1 for true, 0 for false.
        this.buffer[0] = (byte)(b ? 1 : 0);
        this.output.write(this.buffer, 0, 1);
    }

    public void writeByte(final byte b) {
        this.buffer[0] = b;
        this.output.write(this.buffer, 0, 1);
    }

    public void writeBytes(final byte[] array, final int n, final int n2) {
        if (this.closed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }
        if (array == null) {
            throw new ArgumentNullException3("buffer");
        }
        this.output.write(array, n, n2);
    }

    public void writeBytes(final byte[] array) {
        this.output.write(array, 0, array.length);
    }

    public void writeChar(final char c) {
        if (this.closed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }
        // The number of bytes depends on the encoding, so the encoded array is written with its
        // own length instead of going through buffer.
        final byte[] b = this.encoding.getBytes(new char[]{c}, 0, 1);
        this.output.write(b, 0, b.length);
    }

    public void writeChars(final char[] array) {
        if (this.closed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }
        if (array == null) {
            throw new ArgumentNullException3("chars");
        }
        final byte[] b = this.encoding.getBytes(array, 0, array.length);
        this.output.write(b, 0, b.length);
    }

    /**
     * Low byte first, so 0x1234 is written as 0x34 then 0x12.
     */
    public void writeShort(final short n) {
        this.buffer[0] = (byte)n;
        this.buffer[1] = (byte)(n >> 8);
        this.output.write(this.buffer, 0, 2);
    }

    /**
     * Only the low 16 bits survive the cast, so 0x12345 is written as 0x45, 0x23.
     */
    public void writeShort(final int n) {
        this.writeShort((short)n);
    }

    /**
     * Four bytes, low first: 0x01020304 becomes 04 03 02 01.
     */
    public void writeInt(final int n) {
        if (this.closed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }
        this.buffer[0] = (byte)n;
        this.buffer[1] = (byte)(n >> 8);
        this.buffer[2] = (byte)(n >> 16);
        this.buffer[3] = (byte)(n >> 24);
        this.output.write(this.buffer, 0, 4);
    }

    /**
     * The cast keeps only the low 32 bits of n.
     */
    public void writeIntFromLong(final long n) {
        this.writeInt((int)n);
    }

    /**
     * Writes the low word, then the high word from an arithmetic shift, giving eight bytes. For
     * example, 0x0000000100000002L is written as 02 00 00 00 01 00 00 00.
     */
    public void writeLong(final long n) {
        this.writeIntFromLong(n & 0xFFFFFFFFL);
        this.writeIntFromLong(n >> 32);
    }

    /**
     * The high word comes from a logical shift. writeIntFromLong keeps only 32 bits, so the output
     * bytes equal those of writeLong for the same 64-bit pattern.
     */
    public void writeUnsignedLong(final long n) {
        this.writeIntFromLong(n & 0xFFFFFFFFL);
        this.writeIntFromLong(n >>> 32);
    }

    /**
     * Float.floatToIntBits collapses every NaN to one canonical pattern, so NaN payloads are not
     * kept.
     */
    public void writeFloat(final float value) {
        this.writeInt(Float.floatToIntBits(value));
    }

    /**
     * Goes through writeLong, and doubleToLongBits collapses every NaN to one canonical pattern.
     */
    public void writeDouble(final double value) {
        this.writeLong(Double.doubleToLongBits(value));
    }

    /**
     * Each of the four ints from Decimal.getBits is written low byte first, in index order, into a
     * local 16-byte array that is sent in one write.
     */
    public void writeDecimal(final Decimal m) {
        final int[] bits = Decimal.getBits(m);
        final byte[] buffer = new byte[16];
        buffer[0] = (byte)bits[0];
        buffer[1] = (byte)(bits[0] >> 8);
        buffer[2] = (byte)(bits[0] >> 16);
        buffer[3] = (byte)(bits[0] >> 24);
        buffer[4] = (byte)bits[1];
        buffer[5] = (byte)(bits[1] >> 8);
        buffer[6] = (byte)(bits[1] >> 16);
        buffer[7] = (byte)(bits[1] >> 24);
        buffer[8] = (byte)bits[2];
        buffer[9] = (byte)(bits[2] >> 8);
        buffer[10] = (byte)(bits[2] >> 16);
        buffer[11] = (byte)(bits[2] >> 24);
        buffer[12] = (byte)bits[3];
        buffer[13] = (byte)(bits[3] >> 8);
        buffer[14] = (byte)(bits[3] >> 16);
        buffer[15] = (byte)(bits[3] >> 24);
        this.output.write(buffer, 0, 16);
    }

    public void writeString(final String s) {
        if (this.closed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }
        // byte length prefix, then the text encoded in chunks of at most 512 bytes
        this.write7BitEncodedInt(this.encoding.getByteCount(s));
        // The chunk size is the buffer size divided by the worst-case byte count for one char, so
        // encoding a chunk cannot overflow charBuffer. For example, if getMaxByteCount(1) returned
        // 4, a chunk would hold at most 128 chars.
        if (this.charBuffer == null) {
            this.charBuffer = new byte[512];
            this.maxCharsPerChunk = 512 / this.encoding.getMaxByteCount(1);
        }
        int i = 0;
        int n = s.length();
        while (n > 0) {
            int n2 = (n > this.maxCharsPerChunk) ? this.maxCharsPerChunk : n;
            // When a chunk would end on a high surrogate and more text follows, the chunk is
            // shortened by one so the surrogate pair is encoded together in the next chunk. The n2
            // > 1 test keeps the chunk from shrinking to zero, which would leave i stuck.
            if (n2 < n && n2 > 1 && Character.isHighSurrogate(s.charAt(i + n2 - 1))) {
                n2--;
            }
            // encode returns the number of bytes it placed in charBuffer, and only that many bytes
            // are written.
            this.output.write(this.charBuffer, 0, this.encoding.encode(s, i, n2, this.charBuffer, 0));
            i += n2;
            n -= n2;
        }
    }

    /**
     * Writes i in groups of seven bits, lowest group first, and sets the high bit on every byte
     * except the last. For example, 300 becomes 0xAC then 0x02.
     */
    protected void write7BitEncodedInt(int i) {
        byte b;
        do {
            b = (byte)(i & 0x7F);
            i >>= 7;
            // The mask 33554431 (2^25 − 1) clears the seven bits that the arithmetic shift copied
            // from the sign. A negative value therefore ends after five bytes; for example, -1 is
            // written as four 0xFF bytes and then 0x0F.
            i &= 33554431;
            if (i != 0) {
                b |= (byte)128;
            }
            this.writeByte(b);
        } while (i != 0);
    }

    static {
        // Created at class load, and it passes through the same argument and canWrite checks as
        // any other instance.
        BinaryWriter.defaultInstance = new BinaryWriter();
    }
}

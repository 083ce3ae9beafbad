/*
 * Encodes primitives, byte and char arrays and length-prefixed strings into a DataStream, using
 * the little-endian layout that BinaryReader reads back. Numeric writes fill a small shared
 * scratch buffer and pass it to the stream. 64-bit and floating values are split into 32-bit
 * writes. Strings become a 7-bit encoded byte count followed by the encoded bytes in chunks of at
 * most 512 bytes. Disposing closes the stream and sets a flag that many write paths check first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Number;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.system.TypeMarker;

@TypeMarker
public class BinaryWriter implements Disposable {
    /**
     * Shared instance whose output goes to DataStream.Null.
     */
    public static BinaryWriter Null = new BinaryWriter();
    protected DataStream stream;
    private CodePageEncoding encoding;
    private byte[] buffer; //temp space for writing primitives to
    /**
     * Reusable chunk for write(String), created on the first string write together with
     * maxCharsPerChunk.
     */
    private byte[] stringBuffer;
    private int maxCharsPerChunk;

    private boolean disposed;
    /**
     * Always false, so disposing always closes the stream.
     */
    private static final boolean LEAVE_OPEN = false;

    protected BinaryWriter() {
        this(DataStream.Null, CodePageEncoding.getUtf8());
    }

    public BinaryWriter(DataStream output) {
        this(output, CodePageEncoding.getUtf8());
    }

    public BinaryWriter(DataStream output, CodePageEncoding encoding) {
        if (output == null) {
            throw new ArgumentNullException("output");
        }
        if (encoding == null) {
            throw new ArgumentNullException("encoding");
        }
        if (!output.canWrite()) {
            throw new ArgumentException("Stream does not support writing or already closed.");
        }
        this.stream = output;
        this.encoding = encoding;
        // Only the first four bytes are used by the primitive writes.
        this.buffer = new byte[16];
    }

    public DataStream getBaseStream() {
        // Flushes first, so the returned stream holds everything written so far.
        flush();
        return stream;
    }

    public void close() {
        dispose(true);
    }

    @Override
    public void dispose() {
        dispose(true);
    }

    protected void dispose(boolean disposing) {
        if (disposing && stream != null) {
            if (!LEAVE_OPEN) {
                stream.close();
            }
        }

        // The stream field is kept while buffer and encoding are cleared, so the disposed flag is
        // what guards later writes.
        this.buffer = null;
        this.encoding = null;
        this.disposed = true;
    }


    public void flush() {
        stream.flush();
    }

    public long seek(int offset, int origin) {
        if (this.disposed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot seek a closed BinaryWriter");
        }

        return this.stream.seek(offset, origin);
    }

    public void write(boolean value) {
        if (this.disposed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }

        // True is written as 1 and false as 0, which readBoolean reads back as nonzero or zero.
        this.buffer[0] = (byte) (value ? 1 : 0);
        this.stream.write(this.buffer, 0, 1);
    }

    public void write(byte value) {
        this.buffer[0] = value;
        this.stream.write(this.buffer, 0, 1);
    }

    public void write(byte[] buffer, int index, int count) {
        if (this.disposed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }

        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        }

        stream.write(buffer, index, count);
    }

    public void write(byte[] buffer)
    { stream.write(buffer, 0, buffer.length); }

    public void write(char ch) {
        if (this.disposed)
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");

        char[] chArr = new char[1];
        chArr[0] = ch;
        // The char is encoded on its own, so one char may produce several bytes depending on the
        // encoding.
        byte[] bArr = this.encoding.getBytes(chArr, 0, 1);
        this.stream.write(bArr, 0, bArr.length);
    }

    public void write(char[] chars) {
        if (this.disposed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }

        if (chars == null) {
            throw new ArgumentNullException("chars");
        }

        byte[] bytes = encoding.getBytes(chars, 0, chars.length);
        this.stream.write(bytes, 0, bytes.length);
    }

    public void write(char[] chars, int index, int count) {
        if (this.disposed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }

        if (chars == null) {
            throw new ArgumentNullException("chars");
        }

        byte[] bytes = encoding.getBytes(chars, index, count);
        this.stream.write(bytes, 0, bytes.length);
    }

    public void write(short value) {
        // Low byte first: 0x1234 is written as 0x34 0x12.
        this.buffer[0] = (byte) value;
        this.buffer[1] = (byte) (value >> 8);
        this.stream.write(this.buffer, 0, 2);
    }

    /**
     * Narrows to short, so only the low 16 bits go out as two bytes; writeInt32 writes all four.
     */
    public void write(int value)
    { write((short)value); }

    public void writeInt32(int value) {
        if (this.disposed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }

        // Four bytes, low first, matching BinaryReader.readInt32.
        this.buffer[0] = (byte) value;
        this.buffer[1] = (byte) (value >> 8);
        this.buffer[2] = (byte) (value >> 16);
        this.buffer[3] = (byte) (value >> 24);
        this.stream.write(this.buffer, 0, 4);
    }

    /**
     * Keeps only the low 32 bits and writes them as four bytes through writeInt32.
     */
    public void write(long value)
    { writeInt32((int) value); }


    public void writeInt64(long value) {
        // Both halves go through write(long), which keeps the low 32 bits of each, giving eight
        // little-endian bytes; 0x0000000200000001 becomes 01 00 00 00 02 00 00 00.
        write(value & 0xFFFFFFFFL);
        write(value >> 32);
    }

    public void writeUInt64(long value) {
        write(value & 0xFFFFFFFFL);
        // write(long) keeps only the low 32 bits, so the unsigned shift writes the same bytes as
        // the signed shift in writeInt64.
        write(value >>> 32);
    }

    /**
     * Writes the raw IEEE bit pattern as four bytes, which readSingle turns back into a float.
     */
    public void write(float value)
    { writeInt32( Float.floatToIntBits(value) ); }

    /**
     * Writes the raw 64-bit pattern, which readDouble rebuilds through readInt64.
     */
    public void write(double value)
    { writeInt64( Double.doubleToLongBits(value) ); }

    public void write(Number value) {
        int[] intArray = Number.getValues(value);

        // Uses its own 16-byte array and lays the four ints out in index order, low byte first,
        // the positions readDecimal fills.
        byte[] arr = new byte[16];
        arr[0] = (byte) intArray[0];
        arr[1] = (byte) (intArray[0] >> 8);
        arr[2] = (byte) (intArray[0] >> 16);
        arr[3] = (byte) (intArray[0] >> 24);
        arr[4] = (byte) intArray[1];
        arr[5] = (byte) (intArray[1] >> 8);
        arr[6] = (byte) (intArray[1] >> 16);
        arr[7] = (byte) (intArray[1] >> 24);
        arr[8] = (byte) intArray[2];
        arr[9] = (byte) (intArray[2] >> 8);
        arr[10] = (byte) (intArray[2] >> 16);
        arr[11] = (byte) (intArray[2] >> 24);
        arr[12] = (byte) intArray[3];
        arr[13] = (byte) (intArray[3] >> 8);
        arr[14] = (byte) (intArray[3] >> 16);
        arr[15] = (byte) (intArray[3] >> 24);

        this.stream.write(arr, 0, 16);
    }

    public void write(String value) {
        if (this.disposed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }

        // The prefix is the encoded byte count, not the char count, because readString counts down
        // by bytes.
        int len = this.encoding.getByteCount(value);
        write7BitEncodedInt(len);

        if (stringBuffer == null) {
            stringBuffer = new byte[512];
            // Chars per chunk come from the worst-case bytes per char, so a full chunk fits in 512
            // bytes at that rate; if getMaxByteCount(1) returns 4, a chunk holds 128 chars.
            this.maxCharsPerChunk = 512 / encoding.getMaxByteCount(1);
        }

        int totalConvertedLength = 0;
        int remainingLength = value.length();
        // An empty string writes only the single zero byte of the length prefix.
        while (remainingLength > 0) {
            int charsForCurrentChunk = remainingLength > maxCharsPerChunk
                    ? maxCharsPerChunk : remainingLength;

            // A chunk never ends between the halves of a surrogate pair.
            if (charsForCurrentChunk < remainingLength && charsForCurrentChunk > 1
                    && Character.isHighSurrogate(value.charAt(totalConvertedLength + charsForCurrentChunk - 1))) {
                // The high surrogate moves to the next chunk with its partner; the > 1 guard keeps
                // a chunk from shrinking to zero.
                charsForCurrentChunk--;
            }
            int convertedLength = encoding.getBytes(value, totalConvertedLength, charsForCurrentChunk, stringBuffer, 0);
            this.stream.write(stringBuffer, 0, convertedLength);
            totalConvertedLength += charsForCurrentChunk;
            remainingLength -= charsForCurrentChunk;
        }
    }

    // Writes a 32-bit integer in a compressed format.
    protected void write7BitEncodedInt(int value) {
        // Write out an int 7 bits at a time.  The high bit of the byte,
        // when on, tells reader to continue reading more bytes.
        int v = value; // support negative numbers
        do {
            // Masking to 25 bits works like an unsigned shift, so a negative value ends after five
            // bytes instead of repeating sign bits; -1 is written as FF FF FF FF 0F.
            int hi = (v >> 7) & 0x01ffffff;
            byte b = (byte) (v & 0x7f);

            if (hi != 0) {
                // Sets the continuation bit while bits remain; 150 is written as 0x96 then 0x01.
                b = (byte) ((b & 0xff) | 0x80);
            }
            write(b);
            v = hi;
        }
        while (v != 0);
    }
}

package com.belvovio.metadata.internal.core.platform.runtime.internal.io;

import com.belvovio.metadata.internal.core.platform.runtime.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.platform.runtime.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.platform.runtime.internal.exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.core.platform.runtime.internal.ms.System.Text.Encoding;
import com.belvovio.metadata.internal.core.platform.runtime.internal.system.AttributeList;
import com.belvovio.metadata.internal.array.CloseableIterator;
import com.belvovio.metadata.internal.array.Decimal;

/**
 * Writes primitive datatypes in binary form to a stream.
 */
@AttributeList
public class BinaryWriter implements CloseableIterator {

    /**
     * A shared writer over ByteArrayStream.NULL, using the default encoding.
     */
    public static BinaryWriter nullWriter = new BinaryWriter();

    /**
     * The base stream that this object is writing to.
     */
    protected ByteArrayStream output;

    private Encoding encoding;
    private byte[] buffer, charBuffer;
    private int charChunkSize;
    private boolean closed;

    protected BinaryWriter() {
        this(ByteArrayStream.NULL, Encoding.getDefault());
    }

    public BinaryWriter(ByteArrayStream output) {
        this(output, Encoding.getDefault());
    }

    public BinaryWriter(ByteArrayStream output, Encoding encoding) {

        if (output == null) {
            throw new ArgumentNullException("output");
        }
        if (encoding == null) {
            throw new ArgumentNullException("encoding");
        }

        if (!output.canWrite()) {
            throw new ArgumentException("Stream does not support writing or already closed.");
        }

        this.output = output;
        this.encoding = encoding;
        // Scratch space of 16 bytes for the fixed-size writes; the largest of them uses 4 bytes at
        // a time.
        this.buffer = new byte[16];
    }

    /**
     * Releases all resources used by the BinaryWriter and closes the underlying
     * stream immediately.
     */
    public void close() {
        this.dispose(true);
    }

    protected void dispose(boolean disposing) {
        if (disposing) {
            if (output != null) {
                output.close();
            }
        }
        // Clearing buffer and encoding means methods without a closed check fail with
        // NullPointerException after close.
        this.buffer = null;
        this.encoding = null;
        this.closed = true;
    }

    /**
     * Flushes the underlying stream.
     */
    public void flush() {
        this.output.flush();
    }

    /**
     * Writes out the byte value 0 or 1 to the underlying stream to correspond to
     * value being false or true, respectively.
     */
    public void writeBoolean(boolean value) {
        if (this.closed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }
        this.buffer[0] = (byte) (value ? 1 : 0);
        this.output.write(this.buffer, 0, 1);
    }

    /**
     * Writes out a byte to the underlying stream.
     */
    public void writeByte(byte value) {
        // Unlike writeBoolean there is no closed check; after close the cleared buffer makes this
        // throw NullPointerException. write7BitEncodedInt relies on this method.
        this.buffer[0] = value;
        this.output.write(this.buffer, 0, 1);
    }

    /**
     * Writes a section of an unsigned byte array.
     */
    public void write(byte[] data, int index, int count) {
        if (this.closed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }
        if (data == null) {
            throw new ArgumentNullException("buffer");
        }
        this.output.write(data, index,count);
    }

    /**
     * Writes an array of unsigned bytes to the underlying stream.
     */
    public void write(byte[] data) {
        this.output.write(data, 0, data.length);
    }

    /**
     * Writes a character to the underlying stream in the current encoding.
     */
    public void writeChar(char value) {
        if (this.closed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }
        byte[] bytes = this.encoding.getBytes(new char[]{ value }, 0, 1);
        this.output.write(bytes, 0, bytes.length);
    }

    /**
     * Writes an array of characters to the underlying stream in the current encoding.
     */
    public void writeChars(char[] chars) {
        if (this.closed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        byte[] bytes = this.encoding.getBytes(chars, 0, chars.length);
        this.output.write(bytes, 0, bytes.length);
    }

    /**
     * Writes a two-byte signed integer to the underlying stream.
     */
    public void writeInt16(short value) {
        // Little-endian: the low byte goes first, e.g. 0x1234 is written as 34 12.
        this.buffer[0] = (byte) value;
        this.buffer[1] = (byte) (value >> 8);
        this.output.write(this.buffer, 0, 2);
    }

    /**
     * Writes a two-byte signed integer to the underlying stream.
     */
    public void writeInt16(int value) {
        writeInt16((short) value);
    }

    /**
     * Writes a four-byte signed integer to the underlying stream.
     */
    public void writeInt32(int value) {
        if (this.closed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }
        this.buffer[0] = (byte) value;
        this.buffer[1] = (byte) (value >> 8);
        this.buffer[2] = (byte) (value >> 16);
        this.buffer[3] = (byte) (value >> 24);
        this.output.write(this.buffer, 0, 4);
    }

    /**
     * Writes a four-byte signed integer to the underlying stream.
     */
    public void writeInt32(long value) {
        writeInt32((int) value);
    }

    /**
     * Writes an eight-byte integer to the underlying stream.
     */
    public void writeInt64(long value) {
        // Low 32 bits first, then high, giving little-endian order over all 8 bytes; the
        // arithmetic shift keeps the sign in the high half.
        writeInt32(value & 0xFFFFFFFFL);
        writeInt32(value >> 32);
    }

    /**
     * Writes an eight-byte unsigned integer to the underlying stream.
     */
    public void writeUInt64(long value) {
        writeInt32(value & 0xFFFFFFFFL);
        // The logical shift fills the high half with zeros, so a value with the top bit set is
        // written by its raw bits.
        writeInt32(value >>> 32);
    }

    /**
     * Writes a four-byte floating-point value to the underlying stream.
     */
    public void writeSingle(float value) {
        writeInt32(Float.floatToIntBits(value));
    }

    /**
     * Writes an eight-byte floating-point value to the underlying stream.
     */
    public void writeDouble(double value) {
        writeInt64(Double.doubleToLongBits(value));
    }

    /**
     * Writes a decimal value to the underlying stream.
     */
    public void writeDecimal(Decimal value) {
        int[] bits = Decimal.toBits(value);
        byte[] bytes = new byte[16];
        // Each of the four 32-bit parts is written little-endian in turn, 16 bytes in all, into a
        // fresh array rather than the shared 16-byte scratch buffer.
        bytes[0] = (byte) bits[0];
        bytes[1] = (byte) (bits[0] >> 8);
        bytes[2] = (byte) (bits[0] >> 16);
        bytes[3] = (byte) (bits[0] >> 24);
        bytes[4] = (byte) bits[1];
        bytes[5] = (byte) (bits[1] >> 8);
        bytes[6] = (byte) (bits[1] >> 16);
        bytes[7] = (byte) (bits[1] >> 24);
        bytes[8] = (byte) bits[2];
        bytes[9] = (byte) (bits[2] >> 8);
        bytes[10] = (byte) (bits[2] >> 16);
        bytes[11] = (byte) (bits[2] >> 24);
        bytes[12] = (byte) bits[3];
        bytes[13] = (byte) (bits[3] >> 8);
        bytes[14] = (byte) (bits[3] >> 16);
        bytes[15] = (byte) (bits[3] >> 24);
        this.output.write(bytes, 0, bytes.length);
    }

    /**
     * Writes a length-prefixed string to this stream in the BinaryWriter's current
     * encoding.
     */
    public void writeString(String value) {
        if (this.closed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }

        // The prefix is the encoded byte length, not the character count, so a reader knows how
        // many bytes to take.
        write7BitEncodedInt(this.encoding.getByteCount(value));
        if (this.charBuffer == null) {
            this.charBuffer = new byte[512];
            // The chunk size is chosen so one chunk's worst-case encoding fits in 512 bytes, e.g.
            // 128 characters when one character can take up to 4 bytes.
            this.charChunkSize = 512 / this.encoding.getMaxByteCount(1);
        }

        int charsLeft = value.length();
        int charsDone = 0;
        while (charsLeft > 0) {
            int chunkChars = charsLeft > this.charChunkSize ? this.charChunkSize : charsLeft;
            // A chunk never ends between the halves of a surrogate pair.
            if (chunkChars < charsLeft && chunkChars > 1 && Character.isHighSurrogate(value.charAt(charsDone + chunkChars - 1))) {
                chunkChars--;
            }
            int bytes = this.encoding.getBytes(value, charsDone, chunkChars, this.charBuffer, 0);
            this.output.write(this.charBuffer, 0, bytes);
            charsDone += chunkChars;
            charsLeft -= chunkChars;
        }
    }

    /**
     * Writes the value seven bits at a time, setting the high bit of each byte
     * while more bytes follow.
     */
    protected void write7BitEncodedInt(int value) {
        do {
            // The mask drops the sign bits that the arithmetic shift brings in, so a negative
            // value still ends after five bytes instead of looping forever.
            int remaining = value >> 7 & 33554431;
            byte chunk = (byte) (value & 127);
            if (remaining != 0) {
                // The high bit marks that another byte follows, e.g. 300 becomes AC 02.
                chunk = (byte) (chunk & 0xFF | 128);
            }
            this.writeByte(chunk);
            value = remaining;
        } while (value != 0);
    }
}

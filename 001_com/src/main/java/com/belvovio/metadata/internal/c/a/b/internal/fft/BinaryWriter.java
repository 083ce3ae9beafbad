package com.belvovio.metadata.internal.c.a.b.internal.fft;

import com.belvovio.metadata.internal.c.a.b.internal.hhr.ArgumentException;
import com.belvovio.metadata.internal.c.a.b.internal.hhr.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.b.internal.hhr.ObjectDisposedException;
import com.belvovio.metadata.internal.c.a.b.internal.ms.System.Text.TextEncoding;
import com.belvovio.metadata.internal.c.a.b.internal.xxr.DisposableMarker;
import com.belvovio.metadata.internal.c.a.b.internal.xxr.AutoCloseableIterator;
import com.belvovio.metadata.internal.c.a.b.internal.xxr.Guid;

/// <summary>
/// Writes primitive types in binary to a stream and supports writing strings in a specific encoding.
/// </summary>
@DisposableMarker
public class BinaryWriter implements AutoCloseableIterator {
    protected DataStream output;

    private byte[] buffer;
    private TextEncoding encoding;
    private byte[] charBuffer;

    private int maxCharBytesSize;

    private boolean closed;

    /**
     * Shared writer over DataStream.Null in the default encoding.
     */
    public static BinaryWriter Null = new BinaryWriter();

    protected BinaryWriter() {
        this(DataStream.Null, TextEncoding.getDefault());
    }

    public BinaryWriter(DataStream output) {
        this(output, TextEncoding.getDefault());
    }

    /**
     * The stream must be writable at construction; a stream closed later is caught only on the
     * next write.
     */
    public BinaryWriter(DataStream output, TextEncoding encoding) {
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
        // Scratch space for primitives; 16 bytes covers the widest value written through it.
        this.buffer = new byte[16];

    }

    public void close() {
        dispose(true);
    }

    /**
     * With disposing true the underlying stream is closed too, so it must not be used after this
     * writer closes.
     */
    protected void dispose(boolean disposing) {
        if (disposing && output != null) {
            output.close();
        }

        buffer = null;
        encoding = null;
        closed = true;
    }

    /**
     * Has no closed check; after dispose it flushes the underlying stream directly.
     */
    public void flush() {
        output.flush();
    }

    /// <summary>
    /// Writes a one-byte Boolean value to the current stream, with 0 representing false and 1 represending
    /// true.
    /// </summary>
    /// <param name="value">The Boolean value to write (0 or 1).</param>
    public void writeBoolean(boolean value) {
        if (closed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }
        buffer[0] = (byte) (value ? 1 : 0);
        output.write(buffer, 0, 1);
    }

    /// <summary>
    /// Writes an unsigned byte to the current stream and advances the stream position by one byte.
    /// </summary>
    /// <param name="value">The unsigned byte to write.</param>
    public void writeByte(byte value) {
        // Has no closed check; after dispose buffer is null, so this throws NullPointerException
        // instead of ObjectDisposedException.
        this.buffer[0] = value;
        output.write(buffer, 0, 1);

    }

    /// <summary>
    /// Writes a byte array to the underlying stream.
    /// </summary>
    /// <param name="buffer">A byte array containing the data to write.</param>
    /// <param name="index">The starting position within <c>buffer</c> to read bytes for writing to the stream.</param>
    /// <param name="count">The number of bytes to read from <c>buffer</c> and write to the stream.</param>
    public void writeBytes(byte[] buffer, int index, int count) {
        if (closed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        }

        output.write(buffer, index, count);
    }

    /// <summary>
    /// Writes a byte array to the underlying stream beginning at the current stream position.
    /// </summary>
    /// <param name="buffer">A byte array containing the data to write.</param>
    public void writeBytes(byte[] buffer) {
        output.write(buffer, 0, buffer.length);
    }

    /// <summary>
    /// Writes a Unicode character to the current stream and advances the stream position correctly
    /// (depending on the encoding).
    /// </summary>
    /// <param name="value">The unicode character to write.</param>
    /// <exception cref="ObjectDisposedException">The stream is closed.</exception>
    public void writeChar(char value) {
        if (closed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }
        byte[] valuesByte = encoding.getBytes(new char[]{value}, 0, 1);

        output.write(valuesByte, 0, valuesByte.length);
    }

    /// <summary>
    /// Writes a char array to the current stream and advances the stream position correctly (depending on
    /// the encoding).
    /// </summary>
    /// <param name="chars">A character array containing the data to write.</param>
    /// <exception cref="ArgumentNullException"><c>chars</c> is <c>null</c>.</exception>
    /// <exception cref="ObjectDisposedException">The stream is closed.</exception>
    public void writeChars(char[] chars) {
        if (closed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        byte[] valuesByte = encoding.getBytes(chars, 0, chars.length);

        output.write(valuesByte, 0, valuesByte.length);
    }


    /// <summary>
    /// Writes a two-byte signed integer to the current stream and advances the stream position by two bytes.
    /// </summary>
    /// <param name="value">The signed two-byte integer to write.</param>
    public void writeShort(short value) {
        // Little-endian: low byte first, e.g. 0x1234 writes 0x34 then 0x12.
        int _value = (int) value;
        buffer[0] = (byte) _value;
        buffer[1] = (byte) (_value >> 8);
        output.write(buffer, 0, 2);
    }

    public void writeShort(int value) {
        writeShort((short) value);

    }

    public void writeInt(int value) {
        if (closed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }
        // Little-endian: 0x11223344 writes 44 33 22 11.
        buffer[0] = (byte) value;
        buffer[1] = (byte) (value >> 8);
        buffer[2] = (byte) (value >> 16);
        buffer[3] = (byte) (value >> 24);
        output.write(buffer, 0, 4);
    }

    public void writeInt(long value) {
        // Keeps only the low 32 bits of value.
        writeInt((int) value);
    }


    /// <summary>
    /// Writes an eight-byte signed integer to the current stream and advances the stream position by eight bytes.
    /// </summary>
    /// <param name="value">The eight-byte signed integer to write.</param>
    /// <exception cref="ObjectDisposedException">The stream is closed.</exception>
    public void writeLong(long value) {
        // Low word first, then high word, giving eight little-endian bytes in all.
        writeInt(value & 0xffffffffL);
        writeInt(value >> 32);
    }

    /// <summary>
    /// Writes an eight-byte unsigned integer to the current stream and advances the stream position by eight
    /// bytes.
    /// </summary>
    /// <param name="value">The eight-byte unsigned integer to write.</param>
    /// <exception cref="ObjectDisposedException">The stream is closed.</exception>
    public void writeULong(long value) {
        writeInt(value & 0xffffffffL);
        // Unsigned shift, but only the low 32 bits of either shift reach writeInt, so it writes
        // the same bytes as writeLong.
        writeInt(value >>> 32);
    }

    /// <summary>
    /// Writes a four-byte floating-point value to the current stream and advances the stream position by four
    /// bytes.
    /// </summary>
    /// <param name="value">The four-byte floating-point value to write.</param>
    /// <exception cref="ObjectDisposedException">The stream is closed.</exception>
    public void writeFloat(float value) {
        writeInt(Float.floatToIntBits(value));
    }

    /// <summary>
    /// Writes an eight-byte floating-point value to the current stream and advances the stream position by
    /// eight bytes.
    /// </summary>
    /// <param name="value">The eight-byte floating-point value to write.</param>
    /// <exception cref="ObjectDisposedException">The stream is closed.</exception>
    public void writeDouble(double value) {
        writeLong(Double.doubleToLongBits(value));
    }

    /// <summary>
    /// Writes an Guid value to the current stream and advances the stream position by 16
    /// bytes.
    /// </summary>
    /// <param name="value">The Guid value to write.</param>
    public void writeGuid(Guid value) {
        // Each of the four ints is written little-endian, 16 bytes in all, without touching the
        // shared buffer.
        int[] _int = Guid.toIntArray(value);
        byte[] valuesByte = new byte[16];

        valuesByte[0] = (byte) (_int[0]);
        valuesByte[1] = (byte) (_int[0] >> 8);
        valuesByte[2] = (byte) (_int[0] >> 16);
        valuesByte[3] = (byte) (_int[0] >> 24);

        valuesByte[4] = (byte) (_int[1]);
        valuesByte[5] = (byte) (_int[1] >> 8);
        valuesByte[6] = (byte) (_int[1] >> 16);
        valuesByte[7] = (byte) (_int[1] >> 24);

        valuesByte[8] = (byte) (_int[2]);
        valuesByte[9] = (byte) (_int[2] >> 8);
        valuesByte[10] = (byte) (_int[2] >> 16);
        valuesByte[11] = (byte) (_int[2] >> 24);

        valuesByte[12] = (byte) (_int[3]);
        valuesByte[13] = (byte) (_int[3] >> 8);
        valuesByte[14] = (byte) (_int[3] >> 16);
        valuesByte[15] = (byte) (_int[3] >> 24);

        output.write(valuesByte, 0, 16);

    }

    /// <summary>
    /// Writes a length-prefixed string to this stream in the current encoding of the <see cref="BinaryWriter"/>,
    /// and advances the current position of the stream in accordance with the encoding used and the specific
    /// characters being written to the stream.
    /// </summary>
    /// <param name="value">The value to write.</param>
    /// <exception cref="ObjectDisposedException">The stream is closed.</exception>
    public void writeString(String value) {
        if (closed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }

        // The prefix is the encoded byte count, not the char count, so a reader knows how many
        // bytes to take.
        write7BitEncodedInt(encoding.getByteCount(value));

        if (charBuffer == null) {
            charBuffer = new byte[512];
            // Chars per block chosen so that one block's worst-case bytes fit in 512, e.g. a
            // maximum of 4 bytes per char gives 128 chars.
            maxCharBytesSize = 512 / encoding.getMaxByteCount(1); // _charBuffer.Length / _maxBytesPerChar
        }
        // An empty string writes only the prefix 0. A null value is not checked here.
        int charsReamaining = value.length();
        int charsPerBlock;
        int charPos = 0;

        // Each block is encoded separately, so a block never ends between the halves of a
        // surrogate pair.
        while (charsReamaining > 0) {
            charsPerBlock = charsReamaining > maxCharBytesSize ? maxCharBytesSize : charsReamaining;
            if (charsPerBlock < charsReamaining && charsPerBlock > 1
                    && Character.isHighSurrogate(value.charAt(charPos + charsPerBlock - 1))) {
                charsPerBlock--;
            }

            int byteCntWrite = encoding.getBytes(value, charPos, charsPerBlock, charBuffer, 0);

            output.write(charBuffer, 0, byteCntWrite);

            charPos += charsPerBlock;
            charsReamaining -= charsPerBlock;
        }
    }

    /**
     * Writes 7 bits per byte, low group first, with bit 7 set while more bytes follow, e.g. 300
     * writes 0xAC 0x02.
     */
    protected void write7BitEncodedInt(int value) {
        do {
            // The mask clears the sign bits that >> carries in, so a negative value still ends
            // after five bytes.
            int high = (value >> 7) & 0x01_FF_FF_FF;
            byte low = (byte) (value & 0x7F);
            if (high != 0) {
                low |= 0xFF & 0x80;
            }
            writeByte(low);
            value = high;

        }
        while (value != 0);
    }

}

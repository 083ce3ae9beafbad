/*
 * Decodes primitive values and arrays of them from an InputStream, passing the raw bytes through a
 * ByteCodec that sets the byte order. Each scalar read pulls its fixed width into one shared
 * 8-byte scratch array through fillBuffer and then decodes it from index 0. The array methods
 * repeat the scalar read for each element until the count is met or isEndOfStream reports no bytes
 * available. Byte arrays skip the codec and go through readFully.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.binary;

import com.belvovio.metadata.internal.endian.EndianConverter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * This is binary type {@code java.io.DataInputStream} analog, with enhancements:
 * <p>
 * - support of arrays read
 * - swap bytes when converting
 */
public class BinaryReader {
    private InputStream stream;
    private EndianConverter.ByteCodec converter;
    /**
     * Shared scratch space that every scalar and array read overwrites; 8 bytes covers the widest
     * type, long or double.
     */
    private byte buffer[] = new byte[8];

    public BinaryReader(InputStream stream) {
        this.stream = stream;
        // Without an explicit codec, the byte order comes from EndianConverter.getConverter().
        converter = EndianConverter.getConverter();
    }

    public BinaryReader(InputStream stream, EndianConverter.ByteCodec converter) {
        this.stream = stream;
        this.converter = converter;
    }

    public byte readByte() throws IOException {
        // Reads one byte directly without touching the scratch buffer; the int from read is
        // narrowed to byte.
        return (byte) stream.read();
    }

    public short readShort() throws IOException {
        fillBuffer(2);
        return converter.readShort(buffer, 0);
    }

    public int readUnsignedShort() throws IOException {
        fillBuffer(2);
        return converter.readUnsignedShort(buffer, 0);
    }

    public char readChar() throws IOException {
        fillBuffer(2);
        return converter.readChar(buffer, 0);
    }

    public int readInt() throws IOException {
        fillBuffer(4);
        return converter.readInt(buffer, 0);
    }

    public long readUnsignedInt() throws IOException {
        fillBuffer(4);
        return converter.readUnsignedInt(buffer, 0);
    }

    public long readLong() throws IOException {
        fillBuffer(8);
        return converter.readLong(buffer, 0);
    }

    public long readUnsignedLong() throws IOException {
        fillBuffer(8);
        // Unsigned longs are decoded through the codec's readLongAlt, not readLong.
        return converter.readLongAlt(buffer, 0);
    }

    public float readFloat() throws IOException {
        fillBuffer(4);
        return converter.readFloat(buffer, 0);
    }

    public double readDouble() throws IOException {
        fillBuffer(8);
        return converter.readDouble(buffer, 0);
    }

    public void readBytes(byte[] buffer, int offset, int count) throws IOException {
        // Raw bytes need no conversion, so they are copied straight into the caller's array.
        readFully(buffer, offset, count);
    }

    public void readShorts(short[] buffer, int offset, int count) throws IOException {
        // Stops early once isEndOfStream is true, leaving the remaining slots from offset + i
        // onward unchanged; each element reuses the shared scratch buffer.
        for (int i = 0; i < count && !isEndOfStream(); i++, offset++) {
            fillBuffer(2);
            buffer[offset] = converter.readShort(this.buffer, 0);
        }
    }

    public void readUnsignedShorts(int[] buffer, int offset, int count) throws IOException {
        for (int i = 0; i < count && !isEndOfStream(); i++, offset++) {
            fillBuffer(2);
            buffer[offset] = converter.readUnsignedShort(this.buffer, 0);
        }
    }

    public void readInts(int[] buffer, int offset, int count) throws IOException {
        for (int i = 0; i < count && !isEndOfStream(); i++, offset++) {
            fillBuffer(4);
            buffer[offset] = converter.readInt(this.buffer, 0);
        }
    }

    public void readChars(char[] buffer, int offset, int count) throws IOException {
        for (int i = 0; i < count && !isEndOfStream(); i++, offset++) {
            fillBuffer(2);
            buffer[offset] = converter.readChar(this.buffer, 0);
        }
    }

    public void readUnsignedInts(long[] buffer, int offset, int count) throws IOException {
        for (int i = 0; i < count && !isEndOfStream(); i++, offset++) {
            fillBuffer(4);
            buffer[offset] = converter.readUnsignedInt(this.buffer, 0);
        }
    }

    public void readLongs(long[] buffer, int offset, int count) throws IOException {
        for (int i = 0; i < count && !isEndOfStream(); i++, offset++) {
            fillBuffer(8);
            buffer[offset] = converter.readLong(this.buffer, 0);
        }
    }

    public void readUnsignedLongs(long[] buffer, int offset, int count) throws IOException {
        for (int i = 0; i < count && !isEndOfStream(); i++, offset++) {
            fillBuffer(8);
            buffer[offset] = converter.readLongAlt(this.buffer, 0);
        }
    }

    public void readFloats(float[] buffer, int offset, int count) throws IOException {
        for (int i = 0; i < count && !isEndOfStream(); i++, offset++) {
            fillBuffer(4);
            buffer[offset] = converter.readFloat(this.buffer, 0);
        }
    }

    public void readDoubles(double[] buffer, int offset, int count) throws IOException {
        for (int i = 0; i < count && !isEndOfStream(); i++, offset++) {
            fillBuffer(8);
            buffer[offset] = converter.readDouble(this.buffer, 0);
        }
    }

    /**
     * Check if the stream reached its end.
     *
     * @return {@code true} if no more bytes are available in the stream.
     */
    public boolean isEndOfStream() throws IOException {
        // Relies on available(), so a stream that reports zero available bytes ends the array
        // loops even if more data could still arrive.
        return stream.available() <= 0;
    }

    /**
     * Reads from the stream till the buffer is filled
     *
     * @param amount number of bytes to fill the buffer
     * @throws IOException when the stream fails or ends after part of the bytes was read
     */
    private void fillBuffer(int amount) throws IOException {
        // Offset tracks how many bytes are already in the scratch buffer, and amount tracks how
        // many are still needed.
        int offset = 0;
        do {
            // Asks only for the remaining amount at the current offset, so partial reads
            // accumulate in order.
            int bits = stream.read(buffer, offset, amount);

            if (bits == -1) {
                // Hitting end of stream after some bytes arrived means a truncated value, so the
                // tail is zeroed and an error is raised.
                if (offset != 0) {
                    Arrays.fill(buffer, offset, buffer.length, (byte) 0);
                    throw new IOException("Unexpected end of stream!");
                }

                // A clean end before any byte clears the whole buffer, so the caller's decoder
                // returns zero instead of stale data.
                Arrays.fill(buffer, (byte) 0);
                return;
            }

            // Example: for amount 4, a read returning 3 leaves amount 1 and offset 3, and the next
            // pass fills index 3.
            amount -= bits;
            offset += bits;
        } while (amount > 0);
    }

    /**
     * Reads the given number of bytes from the stream into the buffer.
     *
     * @param buffer the read data buffer
     * @param offset Start of writing position
     * @param count  Number of bytes to read
     * @throws IOException when the stream fails or ends after part of the bytes was read
     */
    private void readFully(byte[] buffer, int offset, int count) throws IOException {
        // Start counts the bytes already written past offset, and count shrinks to the number
        // still missing.
        int start = 0;
        do {
            int nread = stream.read(buffer, offset + start, count);

            if (nread == -1) {
                if (start != 0) {
                    // Only the unfilled part, from offset + start for the remaining count, is
                    // zeroed before the truncation error.
                    Arrays.fill(buffer, offset + start, offset + start + count, (byte) 0);
                    throw new IOException("Unexpected end of stream!");
                }

                // With nothing read, the whole requested range from offset to offset + count is
                // cleared.
                Arrays.fill(buffer, offset, offset + count, (byte) 0);
                return;
            }

            count -= nread;
            start += nread;
        } while (count > 0);
    }
}

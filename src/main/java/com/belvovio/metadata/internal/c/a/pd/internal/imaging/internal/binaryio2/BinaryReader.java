/*
 * Decodes fixed-width numbers and characters from an InputStream, turning each group of 2, 4 or 8
 * bytes into a value through a ByteOrderSupport.Converter, which decides the byte order. Every
 * scalar read first pulls exactly its width into a shared 8-byte scratch buffer through
 * fillBuffer, then decodes from offset 0, so each call overwrites the bytes of the one before. The
 * array readers repeat that step once per element and stop early once isEndOfStream reports no
 * available bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binaryio2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder.ByteOrderSupport;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class BinaryReader {

    private InputStream input;
    private ByteOrderSupport.Converter converter;
    private byte[] buffer;

    public BinaryReader(InputStream input) {
        // Eight bytes fit the widest value, a long or double; narrower reads use only the leading
        // bytes.
        buffer = new byte[8];

        this.input = input;
        this.converter = ByteOrderSupport.getConverter();
    }

    public BinaryReader(InputStream input, ByteOrderSupport.Converter converter) {
        buffer = new byte[8];

        this.input = input;
        this.converter = converter;
    }

    public byte readByte() throws IOException {
        // InputStream.read returns -1 at end of stream, and the cast turns that into the byte -1,
        // the same value a stored 0xFF byte gives.
        return (byte) input.read();
    }

    public short readInt16() throws IOException {
        fillBuffer(2);
        return this.converter.readShort(this.buffer, 0);
    }

    public int readUInt16() throws IOException {
        fillBuffer(2);
        return this.converter.readUShort(this.buffer, 0);
    }

    public char readChar() throws IOException {
        fillBuffer(2);
        return this.converter.readChar(this.buffer, 0);
    }

    public int readInt32() throws IOException {
        fillBuffer(4);
        return this.converter.readInt(this.buffer, 0);
    }

    public long readUInt32() throws IOException {
        fillBuffer(4);
        return this.converter.readUInt(this.buffer, 0);
    }

    public long readInt64() throws IOException {
        fillBuffer(8);
        return this.converter.readLong(this.buffer, 0);
    }

    public long readUInt64() throws IOException {
        fillBuffer(8);
        return this.converter.readULong(this.buffer, 0);
    }

    public float readSingle() throws IOException {
        fillBuffer(4);
        return this.converter.readFloat(this.buffer, 0);
    }

    public double readDouble() throws IOException {
        fillBuffer(8);
        return this.converter.readDouble(this.buffer, 0);
    }

    /**
     * An end of stream before any byte is read zeroes only the requested range of arr.
     */
    public void readBytes(byte[] arr, int startIndex, int count) throws IOException {
        readFully(arr, startIndex, count);
    }

    public void readInt16s(short[] arr, int startIndex, int count) throws IOException {
        int i = 0;
        int ind = startIndex;

        // available() is only an estimate under the InputStream contract, so the loop may stop
        // before count elements; elements not reached keep their old values, and the caller is not
        // told how many were filled.
        while (i < count && !this.isEndOfStream()) {
            // If available() was positive but fewer than 2 bytes remain, fillBuffer throws; if the
            // read finds no bytes at all, the element is decoded from an all-zero buffer.
            fillBuffer(2);
            arr[ind] = this.converter.readShort(this.buffer, 0);
            i++;
            ind++;
        }
    }

    public void readUInt16s(int[] arr, int startIndex, int count) throws IOException {
        int i = 0;
        int ind = startIndex;

        while (i < count && !this.isEndOfStream()) {
            fillBuffer(2);
            arr[ind] = this.converter.readUShort(this.buffer, 0);
            i++;
            ind++;
        }
    }

    public void readInt32s(int[] arr, int startIndex, int count) throws IOException {
        int i = 0;
        int ind = startIndex;

        while (i < count && !this.isEndOfStream()) {
            fillBuffer(4);
            arr[ind] = this.converter.readInt(this.buffer, 0);
            i++;
            ind++;
        }
    }

    public void readChars(char[] arr, int startIndex, int count) throws IOException {

        int i = 0;
        int ind = startIndex;

        while (i < count && !this.isEndOfStream()) {
            fillBuffer(2);
            arr[ind] = this.converter.readChar(this.buffer, 0);
            i++;
            ind++;
        }
    }

    public void readUInt32s(long[] arr, int startIndex, int count) throws IOException {
        int i = 0;
        int ind = startIndex;

        // Example: count 3 with 8 bytes available reads two 4-byte values, after which available()
        // is 0, so arr[startIndex + 2] is left as it was.
        while (i < count && !this.isEndOfStream()) {
            fillBuffer(4);
            arr[ind] = this.converter.readUInt(this.buffer, 0);
            i++;
            ind++;
        }
    }

    public void readInt64s(long[] arr, int startIndex, int count) throws IOException {
        int i = 0;
        int ind = startIndex;

        while (i < count && !this.isEndOfStream()) {
            fillBuffer(8);
            arr[ind] = this.converter.readLong(this.buffer, 0);
            i++;
            ind++;
        }
    }

    public void readUInt64s(long[] arr, int startIndex, int count) throws IOException {
        int i = 0;
        int ind = startIndex;

        while (i < count && !this.isEndOfStream()) {
            fillBuffer(8);
            arr[ind] = this.converter.readULong(this.buffer, 0);
            i++;
            ind++;
        }
    }

    public void readSingles(float[] arr, int startIndex, int count) throws IOException {
        int i = 0;
        int ind = startIndex;

        while (i < count && !this.isEndOfStream()) {
            fillBuffer(4);
            arr[ind] = this.converter.readFloat(this.buffer, 0);
            i++;
            ind++;
        }
    }

    public void readDoubles(double[] arr, int startIndex, int count) throws IOException {
        int i = 0;
        int ind = startIndex;

        while (i < count && !this.isEndOfStream()) {
            fillBuffer(8);
            arr[ind] = this.converter.readDouble(this.buffer, 0);
            i++;
            ind++;
        }
    }

    public boolean isEndOfStream() throws IOException {
        // Only InputStream.available() is consulted, so a stream that cannot estimate its
        // remaining size and reports 0 counts as ended here.
        return input.available() <= 0;
    }

    // Reads count bytes into the buffer; an end of stream before any byte leaves it zeroed,
    // one after a partial read throws.
    private void fillBuffer(int count) throws IOException {
        // offset counts bytes already placed and count the bytes still owed, so each read asks
        // only for the remainder, since read may return fewer bytes than asked.
        int offset = 0;

        do {
            int n = this.input.read(this.buffer, offset, count);
            if (n == -1) {
                if (offset != 0) {
                    // Example: readInt32 gets 3 bytes and then -1, so offset is 3 and bytes 3 to 7
                    // are cleared before the exception.
                    Arrays.fill(this.buffer, offset, buffer.length, (byte) 0);
                    throw new IOException("Unexpected end of stream!");
                }
                // All eight bytes are cleared so the converter decodes zeros rather than a value
                // left from the previous read.
                Arrays.fill(this.buffer, (byte) 0);
                return;
            }
            count -= n;
            offset += n;
        } while (count > 0);
    }

    private void readFully(byte[] buffer, int offset, int count) throws IOException {
        // Same loop as fillBuffer but on the caller's array, with bufferPosition relative to
        // offset; with count 0 the single read of length 0 returns 0 and the loop ends.
        int bufferPosition = 0;

        do {
            int n = this.input.read(buffer, offset + bufferPosition, count);
            if (n == -1) {
                if (bufferPosition != 0) {
                    // count now holds only what was still owed: with offset 10, count 6 and a
                    // first read of 4, bytes 14 and 15 are zeroed while bytes 10 to 13 keep the
                    // data read.
                    Arrays.fill(buffer, offset + bufferPosition, offset + bufferPosition + count, (byte) 0);
                    throw new IOException("Unexpected end of stream!");
                }
                Arrays.fill(buffer, offset, offset + count, (byte) 0);
                return;
            }
            count -= n;
            bufferPosition += n;
        } while (count > 0);
    }
}

/*
 * Encodes fixed-width numbers and characters as 2, 4 or 8 bytes through a
 * ByteOrderSupport.Converter and writes them to an OutputStream. Each scalar write has the
 * converter fill the start of a shared 8-byte scratch buffer, then sends exactly that many bytes,
 * so the byte order is whatever the converter uses. The array writers repeat this once per element
 * from startIndex for count elements with no end check, and writeBytes passes raw bytes straight
 * through.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binaryio2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder.ByteOrderSupport;
import java.io.IOException;
import java.io.OutputStream;

public class BinaryWriter {

    /**
     * Nothing in this class flushes or closes the stream.
     */
    private OutputStream output;
    private ByteOrderSupport.Converter converter;
    private byte[] buffer;

    public BinaryWriter(OutputStream output) {
        // Sized for the widest value, a long or double; bytes past the width just encoded may be
        // left from earlier calls but are never written out.
        buffer = new byte[8];

        this.output = output;
        this.converter = ByteOrderSupport.getConverter();
    }

    public BinaryWriter(OutputStream output, ByteOrderSupport.Converter converter) {
        buffer = new byte[8];

        this.output = output;
        this.converter = converter;
    }

    public void writeByte(byte value) throws IOException {
        // OutputStream.write(int) writes only the low 8 bits, so the sign extension of a negative
        // byte does not change the output.
        this.output.write(value);
    }

    public void writeInt16(short value) throws IOException {
        this.converter.writeShort(value, this.buffer, 0);
        // Only the 2 bytes at index 0 are sent, matching the start index given to the converter.
        this.output.write(this.buffer, 0, 2);
    }

    public void writeUInt16(int value) throws IOException {
        this.converter.writeUShort(value, this.buffer, 0);
        this.output.write(this.buffer, 0, 2);
    }

    public void writeInt32(int value) throws IOException {
        this.converter.writeInt(value, this.buffer, 0);
        this.output.write(this.buffer, 0, 4);
    }

    public void writeChar(char value) throws IOException {
        this.converter.writeChar(value, this.buffer, 0);
        this.output.write(this.buffer, 0, 2);
    }

    public void writeUInt32(long value) throws IOException {
        this.converter.writeUInt(value, this.buffer, 0);
        this.output.write(this.buffer, 0, 4);
    }

    public void writeInt64(long value) throws IOException {
        this.converter.writeLong(value, this.buffer, 0);
        this.output.write(this.buffer, 0, 8);
    }

    public void writeUInt64(long value) throws IOException {
        this.converter.writeULong(value, this.buffer, 0);
        this.output.write(this.buffer, 0, 8);
    }

    public void writeSingle(float value) throws IOException {
        this.converter.writeFloat(value, this.buffer, 0);
        this.output.write(this.buffer, 0, 4);
    }

    public void writeDouble(double value) throws IOException {
        this.converter.writeDouble(value, this.buffer, 0);
        this.output.write(this.buffer, 0, 8);
    }

    public void writeBytes(byte[] arr, int startIndex, int count) throws IOException {
        // OutputStream.write checks startIndex and count against arr and throws
        // IndexOutOfBoundsException if they fall outside it.
        this.output.write(arr, startIndex, count);
    }

    public void writeInt16s(short[] arr, int startIndex, int count) throws IOException {
        int i = 0;

        int ind = startIndex;

        // No range check comes before the loop: an index past the end of arr throws
        // ArrayIndexOutOfBoundsException only after the earlier elements were written, and a count
        // of zero or less writes nothing.
        while (i < count) {
            this.converter.writeShort(arr[ind], this.buffer, 0);
            this.output.write(this.buffer, 0, 2);
            i++;
            ind++;
        }
    }

    public void writeUInt16s(int[] arr, int startIndex, int count) throws IOException {
        int i = 0;
        int ind = startIndex;

        while (i < count) {
            this.converter.writeUShort(arr[ind], this.buffer, 0);
            this.output.write(this.buffer, 0, 2);
            i++;
            ind++;
        }
    }

    public void writeInt32s(int[] arr, int startIndex, int count) throws IOException {
        int i = 0;
        int ind = startIndex;

        // Example: count 3 from startIndex 2 writes arr[2], arr[3] and arr[4] as 12 bytes in that
        // order.
        while (i < count) {
            this.converter.writeInt(arr[ind], this.buffer, 0);
            this.output.write(this.buffer, 0, 4);
            i++;
            ind++;
        }
    }

    public void writeChars(char[] arr, int startIndex, int count) throws IOException {
        int i = 0;
        int ind = startIndex;

        while (i < count) {
            this.converter.writeChar(arr[ind], this.buffer, 0);
            this.output.write(this.buffer, 0, 2);
            i++;
            ind++;
        }
    }

    public void writeUInt32s(long[] arr, int startIndex, int count) throws IOException {
        int i = 0;
        int ind = startIndex;

        while (i < count) {
            this.converter.writeUInt(arr[ind], this.buffer, 0);
            this.output.write(this.buffer, 0, 4);
            i++;
            ind++;
        }
    }

    public void writeInt64s(long[] arr, int startIndex, int count) throws IOException {
        int i = 0;
        int ind = startIndex;

        while (i < count) {
            this.converter.writeLong(arr[ind], this.buffer, 0);
            this.output.write(this.buffer, 0, 8);
            i++;
            ind++;
        }
    }

    public void writeUInt64s(long[] arr, int startIndex, int count) throws IOException {
        int i = 0;
        int ind = startIndex;

        while (i < count) {
            this.converter.writeULong(arr[ind], this.buffer, 0);
            this.output.write(this.buffer, 0, 8);
            i++;
            ind++;
        }
    }

    public void writeSingles(float[] arr, int startIndex, int count) throws IOException {
        int i = 0;
        int ind = startIndex;

        while (i < count) {
            this.converter.writeFloat(arr[ind], this.buffer, 0);
            this.output.write(this.buffer, 0, 4);
            i++;
            ind++;
        }
    }

    public void writeDoubles(double[] arr, int startIndex, int count) throws IOException {
        int i = 0;
        int ind = startIndex;

        while (i < count) {
            this.converter.writeDouble(arr[ind], this.buffer, 0);
            // Each element goes out in its own write call, so an unbuffered stream sees one call
            // per value.
            this.output.write(this.buffer, 0, 8);
            i++;
            ind++;
        }
    }
}

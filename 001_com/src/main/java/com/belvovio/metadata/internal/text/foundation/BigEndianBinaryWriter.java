package com.belvovio.metadata.internal.text.foundation;

import com.belvovio.metadata.internal.common.platform.dotnet.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;

/**
 * Provides binary utility writting methods.
 */
public class BigEndianBinaryWriter {
    private final BinaryWriter target;

    /**
     * Initializes a new instance of the {@see BigEndianBinaryWriter} class.
     * 
     * @param target
     *            The output.
     */
    public BigEndianBinaryWriter(ImageOutput target) {
        this.target = new BinaryWriter(target);
    }

    /**
     * Returns underlying stream.
     * 
     * @return The stream.
     */
    public ImageOutput getBaseStream() {
        return target.getBaseStream();
    }

    public void writeByte(byte value) {
        target.writeByte(value);
    }

    /**
     * Writes binary data to the underlying stream.
     * 
     * @param array
     *            The source array to read bytes from.
     * @param offset
     *            Value between 0 and array.length
     * @param count
     *            Value between 0 and array.length - offset
     */
    public void write(byte[] array, int offset, int count) {
        target.write(array, offset, count);
    }

    /**
     * Writes 32 bit signed integer using big endianess. (Converts to little endianess representation and writes that
     * value to the underlying stream)
     * 
     * @param value
     *            The value.
     */
    public void writeInt32(int value) {
        target.writeInt32(BitUtils.reverseBytes32(value));
    }

    /**
     * Writes the low 32 bits of the value using big endianess. (Converts to little endianess representation and
     * writes that value to the underlying stream)
     * 
     * @param value
     *            The value.
     */
    public void writeInt64(long value) {
        // Only the low 32 bits are written, byte-swapped, so four bytes reach the stream and
        // higher bits are dropped.
        target.writeInt32((int) (BitUtils.reverseBytes64(value) & 0xffffffff));
    }

    /**
     * Writes 16 bit uign integer using big endianess. (Converts to little endianess representation and writes that
     * value to the underlying stream)
     * 
     * @param value
     *            The value.
     */
    public void writeUInt16(int value) {
        // The swapped 16-bit value is written as two bytes.
        target.writeInt16((short) BitUtils.reverseUnsigned16(value));
    }

    /**
     * Writes 16 bit sign integer using big endianess. (Converts to little endianess representation and writes that
     * value to the underlying stream)
     * 
     * @param value
     *            The value.
     */
    public void writeInt16(int value) {
        // The int is narrowed to short first, so bits above 16 are dropped before the swap.
        target.writeInt16(BitUtils.reverseBytes16((short) value));
    }

    /**
     * Flushes the underlying stream.
     */
    public void flush() {
        target.flush();
    }
}

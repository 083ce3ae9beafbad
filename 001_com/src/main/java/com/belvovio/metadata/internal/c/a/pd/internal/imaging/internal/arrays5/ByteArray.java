/*
 * Wraps a byte[] as both an ArrayBase and a ByteStreamCollection. Elements can be reached boxed
 * through the generic methods or as primitives through readByte and writeByte. Whole or partial
 * contents move to and from a DataStream, and resize swaps in a copy of a new length. The array
 * passed in is held by reference, not copied.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

import java.util.Arrays;
import java.util.Iterator;

public class ByteArray extends ArrayBase implements ByteStreamCollection {

    /**
     * Not final because resize replaces it. The caller's buffer stays the storage only until a
     * resize to a different length.
     */
    private byte[] values;

    public ByteArray(Object buffer) {
        values = (byte[]) buffer;
    }

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public long longSize() {
        return values.length;
    }

    public Byte getBoxedValue(int index) {
        return values[index];
    }

    public void setBoxedValue(int index, Byte value) {
        values[index] = value;
    }

    public Byte getBoxedValue(long index) {
        return values[(int) index];
    }

    public void setBoxedValue(long index, Byte value) {
        values[(int) index] = value;
    }

    @Override
    public boolean isArrayBacked() {
        return true;
    }

    /**
     * Returns the live array. A reference taken before a resize to a different length no longer
     * sees later writes.
     */
    @Override
    public Object getArray() {
        return values;
    }

    @Override
    public Iterator<Byte> iterator() {
        return new ByteArrayIterator(values);
    }

    @Override
    public byte readByte(int index) {
        return values[index];
    }

    @Override
    public void writeByte(int index, byte value) {
        values[index] = value;
    }

    @Override
    public byte readByteAt(long index) {
        return values[(int) index];
    }

    @Override
    public void writeByteAt(long index, byte value) {
        values[(int) index] = value;
    }

    @Override
    public void copyTo(DataStream stream) {
        stream.write(values, 0, values.length);
    }

    @Override
    public void copyRangeTo(DataStream stream, long index, long count) {
        // Offset and count are narrowed to int before they reach the stream, in line with Java's
        // int array indexing.
        stream.write(values, (int) index, (int) count);
    }

    @Override
    public int readRangeFrom(DataStream stream, long index, long count) {
        return stream.read(values, (int) index, (int) count);
    }

    public void resize(long size) {
        if (size != values.length) {
            // Arrays.copyOf truncates when shrinking and pads with zeros when growing, so resizing
            // [1,2,3] to 5 gives [1,2,3,0,0]. A negative size throws NegativeArraySizeException.
            values = Arrays.copyOf(values, (int) size);
        }
    }

    @Override
    public void setElement(long index, Object value) {
        setBoxedValue(index, (Byte) value);
    }

    @Override
    public void setElement(int index, Object value) {
        setBoxedValue(index, (Byte) value);
    }

    @Override
    public Object getElement(long index) {
        return getBoxedValue(index);
    }

    @Override
    public Object getElement(int index) {
        return getBoxedValue(index);
    }
}

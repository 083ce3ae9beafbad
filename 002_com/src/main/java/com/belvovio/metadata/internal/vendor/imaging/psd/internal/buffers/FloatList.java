/*
 * Stores a fixed count of floats in a Stream2 span, each taking accessor.getSize() bytes, so
 * element i is encoded at baseOffset + i * size. The constructor writes a zero value into every
 * slot. Later gets and sets encode or decode one element through the FloatAccessor's scratch array
 * using ArrayWriter. The accessor locks that array and, for Synchronizable streams such as
 * BufferStream, the stream's sync root, so positioning and transfer happen as one step. A short
 * read returns 0.0f instead of throwing.
 */
package com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ArrayWriter;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.threading.Synchronizable;
import com.belvovio.metadata.internal.vendor.imaging.psd.system.io.Stream2;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.array.AngleRange;

/**
 * Stream-based float buffer.
 *
 */
public class FloatList implements CoefficientArray {

    private final Stream2 stream;
    private final FloatAccessor accessor;
    /**
     * Stream offset of element 0.
     */
    private final long baseOffset;
    private long count;

    public FloatList(long count, Stream2 stream, long baseOffset) {
        this(stream, baseOffset);

        // The check runs after the delegating constructor has set the fields; count 0 passes and
        // writes nothing.
        if (count < 0) {
            throw new ArgumentException("count", "count value must be positive");
        }
        this.count = count;
        long offset = baseOffset;
        float defaultValue = (Float) TypeUtils.defaultOf(float.class);

        // Advances by the element size on each pass, so count 3 at base 0 writes slots at 0, size
        // and 2 * size.
        while (count-- > 0) {
            accessor.writeValue(defaultValue, stream, offset);
            offset += accessor.getSize();
        }
    }

    private FloatList(Stream2 stream,
            long baseOffset) {
        this.stream = stream;
        this.accessor = new FloatAccessor();
        this.baseOffset = baseOffset;
    }

    @Override
    public final int getCount() {
        // The cast truncates counts beyond the int range; getLongCount returns the full value.
        return (int) count;
    }

    @Override
    public final long getLongCount() {
        return this.count;
    }

    public Float getValue(int index) {
        return getSingle(index);
    }

    @Override
    public void setValue(int index, Float value) {
        // Unboxing the Float means a null value throws NullPointerException.
        setSingle(index, value);
    }

    public Float getValueAt(long index) {
        return getSingleAt(index);
    }

    @Override
    public void setValueAt(long index, Float value) {
        setSingleAt(index, value);
    }

    @Override
    public boolean isSynchronized() {
        return false;
    }

    @Override
    public <ArrayType> ArrayType toArray() {
        return null;
    }

    @Override
    public AngleRange getOwner() {
        return null;
    }

    @Override
    public final float getSingle(int index) {
        checkIndex(index);

        // Element i lies at baseOffset + i * size. The product is taken in long.
        return accessor.readValue(stream, baseOffset + (long) index * accessor.getSize());
    }

    @Override
    public final void setSingle(int index, float value) {
        checkIndex(index);

        accessor.writeValue(value, stream, baseOffset + (long) index * accessor.getSize());
    }

    @Override
    public final float getSingleAt(long index) {
        checkIndex(index);

        // The index is already long here, so the product needs no cast.
        return accessor.readValue(stream, baseOffset + index * accessor.getSize());
    }

    public final void setSingleAt(long index, float value) {
        checkIndex(index);

        accessor.writeValue(value, stream, baseOffset + index * accessor.getSize());
    }

    /**
     * Valid indexes run from 0 to count - 1 for both the int and long overloads.
     */
    private void checkIndex(long index) {
        if (index < 0) {
            throw new ArgumentException("index", "specified index is less than the lower bound of this collection.");
        } else if (index >= count) {
            throw new ArgumentException("index", "specified index is greater than the higher bound of this collection.");
        }
    }

    @Override
    public Object getItemAt(long i) {
        return getValueAt(i);
    }

    @Override
    public Object getItem(int i) {
        return getValue(i);
    }

    private static class FloatAccessor {

        private final int size;
        /**
         * Scratch space for one encoded element, reused by every call, so reads and writes must
         * lock it.
         */
        private final byte[] buffer;
        private final float defaultValue;

        public FloatAccessor() {
            // byte size of one float element
            this.size = TypeUtils.sizeOf(13);
            this.buffer = new byte[this.size];
            this.defaultValue = 0.0f;
        }

        public final int getSize() {
            return size;
        }

        public final void writeValue(float value, Stream2 stream, long offset) {
            // Locks the scratch array first and then the stream's sync root; readValue takes them
            // in the same order.
            synchronized (buffer) {
                ArrayWriter.writeSingle(value, buffer, 0);
                if (TypeUtils.isInstanceOf(stream, Synchronizable.class)) {
                    synchronized (((Synchronizable) stream).getSyncRoot()) {
                        writeBytes(stream, offset);
                    }
                } else {
                    writeBytes(stream, offset);
                }
            }
        }

        public final float readValue(Stream2 stream, long offset) {
            synchronized (buffer) {
                boolean result;
                if (TypeUtils.isInstanceOf(stream, Synchronizable.class)) {
                    synchronized (((Synchronizable) stream).getSyncRoot()) {
                        result = readBytes(stream, offset);
                    }
                } else {
                    result = readBytes(stream, offset);
                }
                // A read of fewer than size bytes, as at the end of the stream, yields 0.0f and
                // ignores the scratch contents.
                return result ? ArrayWriter.readSingle(buffer, 0) : defaultValue;
            }
        }

        private void writeBytes(Stream2 stream, long offset) {
            stream.setPosition(offset);
            stream.write(buffer, 0, size);
        }

        private boolean readBytes(Stream2 stream, long offset) {
            stream.setPosition(offset);
            // Only a full-size result from a single read call counts as success; partial reads are
            // not retried.
            return stream.read(buffer, 0, size) == size;
        }
    }
}

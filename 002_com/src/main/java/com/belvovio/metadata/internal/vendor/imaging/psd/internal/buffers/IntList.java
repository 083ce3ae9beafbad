/*
 * Keeps a fixed count of 32-bit ints in a Stream2 span at four bytes per element from baseOffset,
 * encoded and decoded through ArrayWriter. Construction zero-fills every slot so later reads find
 * written bytes. Each get or set checks the index, computes the element's offset and passes it to
 * IntAccessor. IntAccessor fills or reads a shared four-byte scratch array under its own lock, and
 * also under the stream's sync root when the stream is Synchronizable. Elements that cannot be
 * fully read come back as 0.
 */
package com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ArrayWriter;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.threading.Synchronizable;
import com.belvovio.metadata.internal.vendor.imaging.psd.system.io.Stream2;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.array.AngleRange;

/**
 * Stream-based integer buffer.
 *
 */
public class IntList implements CoefficientBuffer {

    private final Stream2 stream;
    private final IntAccessor accessor;
    /**
     * Offset of element 0; every element offset is measured from here.
     */
    private final long baseOffset;
    private long count;

    public IntList(long count, Stream2 stream, long baseOffset) {
        this(stream, baseOffset);

        // Validation follows the delegating constructor; count 0 is accepted and writes nothing.
        if (count < 0) {
            throw new ArgumentException("count", "count value must be positive");
        }
        this.count = count;
        long offset = baseOffset;
        int defaultValue = 0;

        // One positioned four-byte write per element; e.g. count 2 at base 8 writes offsets 8 and
        // 12.
        while (count-- > 0) {
            accessor.writeValue(defaultValue, stream, offset);
            offset += accessor.getSize();
        }
    }

    private IntList(Stream2 stream,
            long baseOffset) {
        this.stream = stream;
        this.accessor = new IntAccessor();
        this.baseOffset = baseOffset;
    }

    @Override
    public int getCount() {
        // The truncating cast wraps counts past Integer.MAX_VALUE; use getLongCount for those.
        return (int) count;
    }

    @Override
    public long getLongCount() {
        return this.count;
    }

    public Integer getValue(int index) {
        return getInt(index);
    }

    @Override
    public void setValue(int index, Integer value) {
        // Unboxing the Integer means a null value throws NullPointerException.
        setInt(index, value);
    }

    public Integer getValueAt(long index) {
        return getIntAt(index);
    }

    @Override
    public void setValueAt(long index, Integer value) {
        setIntAt(index, value);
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
    public final int getInt(int index) {
        checkIndex((long) index);
        // Element i lies at baseOffset + i * 4; e.g. base 16, index 3 gives 28. The product is
        // taken in long.
        return accessor.readValue(stream, baseOffset + (long) index * accessor.getSize());
    }

    @Override
    public final void setInt(int index, int value) {
        checkIndex(index);
        accessor.writeValue(value, stream, baseOffset + (long) index * accessor.getSize());
    }

    @Override
    public final int getIntAt(long index) {
        checkIndex(index);

        // The index is long already, so the offset product is computed in long without a cast.
        return accessor.readValue(stream, baseOffset + index * accessor.getSize());
    }

    @Override
    public final void setIntAt(long index, int value) {
        checkIndex(index);

        accessor.writeValue(value, stream, baseOffset + index * accessor.getSize());
    }

    /**
     * Only 0 <= index < count passes, and a negative index gets a different message from one past
     * the end.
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

    private static class IntAccessor {

        private final int size;
        /**
         * The shared scratch array is filled and read by both writeValue and readValue, so they
         * lock it to keep concurrent callers from mixing bytes.
         */
        private final byte[] buffer;
        private final int defaultValue;

        public IntAccessor() {
            this.size = 4;
            this.buffer = new byte[this.size];
            this.defaultValue = 0;
        }

        public final int getSize() {
            return size;
        }

        public final void writeValue(int value, Stream2 stream, long offset) {
            synchronized (buffer) {
                ArrayWriter.writeInt(value, buffer, 0);
                // Holding the stream's sync root keeps setPosition and write together when other
                // lists share the stream.
                if (TypeUtils.isInstanceOf(stream, Synchronizable.class)) {
                    synchronized (((Synchronizable) stream).getSyncRoot()) {
                        writeBytes(stream, offset);
                    }
                } else {
                    writeBytes(stream, offset);
                }
            }
        }

        public final int readValue(Stream2 stream, long offset) {
            synchronized (buffer) {
                boolean result;
                if (TypeUtils.isInstanceOf(stream, Synchronizable.class)) {
                    synchronized (((Synchronizable) stream).getSyncRoot()) {
                        result = readBytes(stream, offset);
                    }
                } else {
                    result = readBytes(stream, offset);
                }
                // A partial read yields 0 instead of partly filled bytes.
                return result ? ArrayWriter.readInt(buffer, 0) : defaultValue;
            }
        }

        private void writeBytes(Stream2 stream, long offset) {
            stream.setPosition(offset);
            stream.write(buffer, 0, size);
        }

        private boolean readBytes(Stream2 stream, long offset) {
            stream.setPosition(offset);
            // Makes one read call, and fewer than four bytes returned counts as failure.
            return stream.read(buffer, 0, size) == size;
        }
    }
}

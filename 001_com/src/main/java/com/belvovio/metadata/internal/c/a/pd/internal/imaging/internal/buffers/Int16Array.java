/*
 * Presents a fixed-length sequence of 16-bit values stored back to back in a DataStream from a
 * given byte offset, so element i lives at offset plus i times the element size. Both public
 * constructors go through the private one that binds the stream, offset and one Int16Buffer. They
 * then either zero-fill the region or copy a range from another ComponentBuffer. Every indexed
 * read and write is checked against the length and then handed to the Int16Buffer. That buffer
 * converts big-endian bytes and holds the stream's sync root when the stream is ISynchronized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ArrayBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.threading.ISynchronized;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

/**
 * The compact array of shorts.
 */
public class Int16Array implements ComponentBuffer {

    /**
     * Backing storage; every element access sets this stream's position, so code sharing the
     * stream cannot count on its position being kept.
     */
    private final DataStream stream;
    private final Int16Buffer buffer;
    /**
     * Byte position of element 0; every element position is computed from it.
     */
    private final long offset;
    /**
     * Element count, set once by a public constructor; checkIndex treats it as the exclusive upper
     * bound.
     */
    private long length;

    /**
     * Writes length zero elements starting at offset, so length 3 fills offset, offset + size and
     * offset + 2 * size. A negative length throws before any write, and length 0 writes nothing.
     */
    public Int16Array(long length, DataStream dataStream, long offset) {
        this(dataStream, offset);
        if (length < 0)
            throw new ArgumentOutOfRangeException("count", "count value must be positive");
        this.length = length;

        // fill the stream with zeros
        long streamPosition = offset;
        for (long i = 0; i < length; i++) {
            buffer.write((short)(0), dataStream, streamPosition);
            streamPosition += buffer.size();
        }
    }

    /**
     * Copies count values read through collection.valueAt, from source index offset on, into
     * consecutive elements starting at streamOffset. A null collection or a negative offset or
     * count throws before any write.
     */
    public Int16Array(ComponentBuffer collection, int offset, int count, DataStream dataStream, long streamOffset) {
        this(dataStream, streamOffset);
        if (collection == null)
            throw new ArgumentNullException("collection", "source collection is null.");
        if (offset < 0)
            throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of specified collection.");

        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");

        this.length = count;

        // copy the values
        long streamPosition = streamOffset;
        // Post-decrement runs the body exactly count times while offset moves one source index per
        // pass.
        while (count-- > 0) {
            buffer.write(collection.valueAt(offset++), dataStream, streamPosition);
            streamPosition += buffer.size();
        }
    }

    /**
     * Length stays 0 here until the calling constructor assigns it.
     */
    private Int16Array(DataStream dataStream, long streamOffset) {
        this.stream = dataStream;
        this.buffer = new Int16Buffer();
        this.offset = streamOffset;
    }

    /**
     * Narrows length with a cast; longSize returns the exact count.
     */
    @Override
    public final int size() {
        return (int)length;
    }

    @Override
    public final long longSize() {
        return length;
    }

    public Short boxedAt(int index) {
        return valueAt(index);
    }

    @Override
    public void setBoxed(int index, Short value) {
        setValue(index, value);
    }

    public Short boxedAt(long index) {
        return valueAt(index);
    }

    @Override
    public void setBoxed(long index, Short value) {
        setValue(index, value);
    }

    /**
     * Always false.
     */
    @Override
    public boolean isSynchronized() {
        return false;
    }

    /**
     * @return {@code null}
     */
    @Override
    public <ArrayType> ArrayType getSyncRoot() {
        return null;
    }

    /**
     * @return {@code null}
     */
    @Override
    public ArrayBase getArrayBase() {
        return null;
    }

    @Override
    public final short valueAt(int index) {
        // The index is rejected before the stream is touched, so an out-of-range access never
        // moves the stream position.
        checkIndex(index);
        return buffer.read(stream, offset + (long)(index * buffer.size()));
    }

    @Override
    public final void setValue(int index, short value) {
        checkIndex(index);
        buffer.write(value, stream, offset + (long)(index * buffer.size()));
    }

    @Override
    public final short valueAt(long index) {
        checkIndex(index);
        return buffer.read(stream, offset + index * buffer.size());
    }

    @Override
    public final void setValue(long index, short value) {
        checkIndex(index);
        buffer.write(value, stream, offset + index * buffer.size());
    }

    /**
     * Accepts only 0 <= index < length, and all four valueAt and setValue overloads pass through
     * here; with length 4, index 4 throws.
     */
    private void checkIndex(long index) {
        if (index < 0)
            throw new ArgumentOutOfRangeException("index", "specified index is less than the lower bound of this collection.");

        if (index >= length)
            throw new ArgumentOutOfRangeException("index", "specified index is greater than the higher bound of this collection.");
    }

    @Override
    public Object objectAt(long index) {
        // Goes through boxedAt, so the result is a Short with the same bounds check.
        return boxedAt(index);
    }

    @Override
    public Object objectAt(int index) {
        return boxedAt(index);
    }

    /**
     * Representation of the Int16.
     */
    private static class Int16Buffer {
        /**
         * Bytes per element, taken from TypeCast; it sizes the scratch array and sets the stride
         * between elements.
         */
        private final int size = TypeCast.getElementSize(7);
        /**
         * Scratch array shared by every read and write of this instance; both lock on it so
         * concurrent calls can't interleave their bytes.
         */
        private final byte[] bytes = new byte[size];
        /**
         * What read returns when the stream yields fewer bytes than size.
         */
        private final short defaultValue = 0;

        public Int16Buffer() {
        }

        public final int size() {
            return this.size;
        }

        /**
         * Encodes value big-endian into the scratch array, then seeks and writes. For an
         * ISynchronized stream the sync root is held across the seek and the write, so no other
         * thread moves the position in between.
         */
        public final void write(short value, DataStream stream, long offset) {
            // prevent of other threads using the same byte array
            synchronized(bytes) {
                BigEndianConverter.writeInt16(value, bytes, 0);
                if (TypeCast.isInstanceOf(stream, ISynchronized.class)) {
                    synchronized(((ISynchronized)(stream)).getSyncRoot()) {
                        writeBytes(stream, offset);
                    }
                }
                else {
                    writeBytes(stream, offset);
                }
            }
        }

        /**
         * Takes the locks in the same order as write, scratch array first and then the stream's
         * sync root.
         */
        public final short read(DataStream stream, long offset) {
            // prevent of other threads using the same byte array
            synchronized(bytes) {
                boolean success;
                if (TypeCast.isInstanceOf(stream, ISynchronized.class)) {
                    synchronized(((ISynchronized)(stream)).getSyncRoot()) {
                        success = readBytes(stream, offset);
                    }
                }
                else {
                    success = readBytes(stream, offset);
                }

                // A short read yields 0 rather than decoding the scratch array.
                return success ? BigEndianConverter.readInt16(bytes, 0) : defaultValue;
            }
        }

        private void writeBytes(DataStream stream, long offset) {
            // Always seeks, since the position is shared with every other element access.
            stream.setPosition(offset);
            stream.write(bytes, 0, this.size);
        }

        private boolean readBytes(DataStream stream, long offset) {
            // change stream position to required
            stream.setPosition(offset);
            // Only a full element counts as success; fewer bytes, as at the end of the stream,
            // make read return the default.
            return stream.read(bytes, 0, this.size) == this.size;
        }
    }
}

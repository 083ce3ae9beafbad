/*
 * Presents a fixed-length sequence of 32-bit integers stored back to back in a DataStream from a
 * given byte offset, four bytes per element, so element i lives at offset + 4i. Both public
 * constructors go through the private one that binds the stream, offset and one Int32Buffer. They
 * then either zero-fill the region or copy a range from another PixelBuffer. Every indexed access
 * is checked against the length and then handed to the Int32Buffer. That buffer converts
 * big-endian bytes and holds the stream's sync root when the stream is ISynchronized.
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
 * The compact array of integers.
 */
public class Int32Array implements PixelBuffer {

    /**
     * Backing storage; every element access sets this stream's position, so code sharing the
     * stream cannot count on its position being kept.
     */
    private final DataStream stream;
    private final Int32Buffer buffer;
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
     * Writes length zero elements starting at offset; length 3 fills bytes offset through offset +
     * 11. A negative length throws before any write.
     */
    public Int32Array(long length, DataStream dataStream, long offset) {
        this(dataStream, offset);
        if (length < 0)
            throw new ArgumentOutOfRangeException("count", "count value must be positive");
        this.length = length;

        // fill the stream with zeros
        long streamPosition = offset;
        // Written for every element and never changed, which is what makes the fill zeros.
        int i = 0;
        // Counting the parameter down leaves the already assigned field untouched.
        while (length-- > 0) {
            buffer.write(i, dataStream, streamPosition);
            streamPosition += buffer.size();
        }
    }

    /**
     * Copies count values through collection.valueAt with long indices, from source index offset
     * on, into consecutive elements from streamOffset. A null collection or a negative offset or
     * count throws before any write, and count 0 gives an empty array.
     */
    public Int32Array(PixelBuffer collection, long offset, long count, DataStream dataStream, long streamOffset) {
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
        // Runs exactly count times; each pass advances the source index by one and the stream
        // position by four bytes.
        while (count-- > 0) {
            buffer.write(collection.valueAt(offset++), dataStream, streamPosition);
            streamPosition += buffer.size();
        }
    }

    private Int32Array(DataStream dataStream, long streamOffset) {
        this.stream = dataStream;
        this.buffer = new Int32Buffer();
        this.offset = streamOffset;
    }

    @Override
    public int size() {
        // Narrows length with a cast; longSize returns the exact count.
        return (int)length;
    }

    @Override
    public long longSize() {
        return length;
    }

    public Integer boxedAt(int index) {
        return valueAt(index);
    }

    @Override
    public void setBoxed(int index, Integer value) {
        setValue(index, value);
    }

    public Integer boxedAt(long index) {
        return valueAt(index);
    }

    @Override
    public void setBoxed(long index, Integer value) {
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
    public final int valueAt(int index) {
        checkIndex(index);
        // Widening index to long before multiplying keeps large positions exact: index
        // 1,000,000,000 maps to offset + 4,000,000,000.
        return buffer.read(stream, offset + ((long)index) * buffer.size());
    }

    @Override
    public final void setValue(int index, int value) {
        checkIndex(index);
        buffer.write(value, stream, offset + ((long)index) * buffer.size());
    }

    @Override
    public final int valueAt(long index) {
        checkIndex(index);
        return buffer.read(stream, offset + index * buffer.size());
    }

    @Override
    public final void setValue(long index, int value) {
        checkIndex(index);
        buffer.write(value, stream, offset + index * buffer.size());
    }

    /**
     * Accepts only 0 <= index < length for every int and long accessor; with length 4, index 4
     * throws before the stream is touched.
     */
    private void checkIndex(long index) {
        if (index < 0)
            throw new ArgumentOutOfRangeException("index", "specified index is less than the lower bound of this collection.");

        if (index >= length)
            throw new ArgumentOutOfRangeException("index", "specified index is greater than the higher bound of this collection.");
    }

    @Override
    public Object objectAt(long index) {
        // Goes through boxedAt, so the result is an Integer with the same bounds check.
        return boxedAt(index);
    }

    @Override
    public Object objectAt(int index) {
        return boxedAt(index);
    }

    /**
     * Representation of the Int32 value.
     */
    private static class Int32Buffer {
        /**
         * Fixed at 4 by the constructor; it is both the scratch array length and the stride
         * between elements.
         */
        private final int size;
        /**
         * Scratch array shared by every read and write of this instance; both lock on it so
         * concurrent calls can't interleave their bytes.
         */
        private final byte[] bytes;
        /**
         * What read returns when the stream yields fewer than four bytes.
         */
        private final int defaultValue;

        public Int32Buffer() {
            this.size = 4;
            this.bytes = new byte[this.size];
            this.defaultValue = 0;
        }

        public final int size() {
            return this.size;
        }

        /**
         * Encodes value big-endian, then seeks and writes. For an ISynchronized stream the sync
         * root is held across the seek and the write, so no other thread moves the position in
         * between.
         */
        public final void write(int value, DataStream stream, long offset) {
            // prevent of other threads using the same byte array
            synchronized(bytes) {
                BigEndianConverter.writeInt32(value, bytes, 0);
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
        public final int read(DataStream stream, long offset) {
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
                return success ? BigEndianConverter.readInt32(bytes, 0) : defaultValue;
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

            // Only a full four-byte element counts as success; anything shorter makes read return
            // the default.
            return stream.read(bytes, 0, this.size) == this.size;
        }
    }
}

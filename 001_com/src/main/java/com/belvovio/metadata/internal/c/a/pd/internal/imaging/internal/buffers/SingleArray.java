/*
 * Presents a fixed-length sequence of floats stored back to back in a DataStream from a given byte
 * offset, four bytes per element. The length constructor only records the length and writes
 * nothing, so elements hold whatever bytes the stream already has there. The copy constructor
 * fills the region from another CostArray. Every indexed access is checked against the length and
 * then handed to the SingleBuffer. That buffer converts big-endian bytes, holds the stream's sync
 * root for ISynchronized streams and seeks only when the stream is not already at the target.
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
 * The compact array of floats.
 */
public class SingleArray implements CostArray {

    /**
     * Backing storage; element accesses may set this stream's position, so code sharing the stream
     * cannot count on its position being kept.
     */
    private final DataStream stream;
    private final SingleBuffer buffer;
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
     * Rejects a negative length and records the rest without touching the stream; an element whose
     * read gets fewer than four bytes comes back as 0.
     */
    public SingleArray(long length, DataStream dataStream, long offset) {
        this(dataStream, offset);
        if (length < 0)
            throw new ArgumentOutOfRangeException("count", "count value must be positive");
        this.length = length;
    }

    /**
     * Copies count values through collection.valueAt with long indices, from source index offset
     * on, into consecutive elements from streamOffset. A null collection or a negative offset or
     * count throws before any write.
     */
    public SingleArray(CostArray collection, long offset, long count, DataStream dataStream, long streamOffset) {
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
        // Runs exactly count times; each write ends where the next begins, so SingleBuffer skips
        // the seek after the first one.
        while (count-- > 0) {
            buffer.write(collection.valueAt(offset++), dataStream, streamPosition);
            streamPosition += buffer.size();
        }
    }

    private SingleArray(DataStream dataStream, long streamOffset) {
        this.stream = dataStream;
        this.buffer = new SingleBuffer();
        this.offset = streamOffset;
    }

    /**
     * Array size.
     */
    @Override
    public final int size() {
        return (int)length;
    }

    @Override
    public final long longSize() {
        return length;
    }

    public Float boxedAt(int index) {
        return valueAt(index);
    }

    @Override
    public void setBoxed(int index, Float value) {
        setValue(index, value);
    }

    public Float boxedAt(long index) {
        return valueAt(index);
    }

    @Override
    public void setBoxed(long index, Float value) {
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
    public final float valueAt(int index) {
        checkIndex(index);
        // Widening index to long before multiplying keeps large positions exact: index 600,000,000
        // maps to offset + 2,400,000,000.
        return buffer.read(stream, offset + ((long)index) * buffer.size());
    }

    @Override
    public final void setValue(int index, float value) {
        checkIndex(index);
        buffer.write(value, stream, offset + ((long)index) * buffer.size());
    }

    @Override
    public final float valueAt(long index) {
        checkIndex(index);
        return buffer.read(stream, offset + index * buffer.size());
    }

    @Override
    public final void setValue(long index, float value) {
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
        // Goes through boxedAt, so the result is a Float with the same bounds check.
        return boxedAt(index);
    }

    @Override
    public Object objectAt(int index) {
        return boxedAt(index);
    }

    /**
     * Representation of the Single value that uses an extended stream
     * operations.
     */
    private static class SingleBuffer {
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
         * What read returns, 0.0f, when the stream yields fewer than four bytes.
         */
        private final float defaultValue;

        public SingleBuffer() {
            this.size = 4;
            this.bytes = new byte[this.size];
            this.defaultValue = 0;
        }

        public final int size() {
            return this.size;
        }

        /**
         * Encodes value big-endian, then seeks if needed and writes. For an ISynchronized stream
         * the sync root is held around the position check and the write.
         */
        public final void write(float value, DataStream stream, long offset) {
            // prevent of other threads using the same byte array
            synchronized(bytes) {
                BigEndianConverter.writeSingle(value, bytes, 0);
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
        public final float read(DataStream stream, long offset) {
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

                // A short read yields 0.0f rather than decoding the scratch array.
                return success ? BigEndianConverter.readSingle(bytes, 0) : defaultValue;
            }
        }

        private void writeBytes(DataStream stream, long offset) {
            // Seeks only when the position differs, saving a setPosition call when accesses are
            // adjacent; after a write at offset 8, a write at offset 12 needs no seek.
            if (stream.getPosition() != offset) {
                stream.setPosition(offset);
            }
            stream.write(bytes, 0, this.size);
        }

        private boolean readBytes(DataStream stream, long offset) {
            // change stream position to required
            if (stream.getPosition() != offset) {
                stream.setPosition(offset);
            }

            // Only a full four-byte element counts as success; anything shorter makes read return
            // the default.
            return stream.read(bytes, 0, this.size) == this.size;
        }
    }
}

/*
 * Stores a fixed count of int values back to back in a Stream starting at baseOffset, four bytes
 * each, so element i lives at baseOffset + 4 * i. Every get or set checks the index against count.
 * IntAccessor then encodes or decodes through one shared 4-byte buffer with ByteConverter, locking
 * that buffer and, for a SynchronizedStream, its sync root so that the seek and the transfer
 * happen together. The constructors either zero-fill every slot or copy a run of values from
 * another PixelBuffer element by element.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.streamarrays;

import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.PrimitiveArray;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.streams.SynchronizedStream;
import com.belvovio.metadata.internal.ported.dotnet.runtime.system.io.Stream;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class IntStreamList implements PixelBuffer {
    private final Stream stream;
    private final IntAccessor accessor;
    private final long baseOffset;
    private long count;

    public IntStreamList(long count, Stream stream, long baseOffset) {
        this(stream, baseOffset);

        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "count value must be positive");
        }

        this.count = count;

        long pos = baseOffset;
        // Slots are zero-filled one int at a time, with pos advancing 4 bytes per element; count 0
        // writes nothing.
        int v = 0;
        for (; count-- > 0; ) {
            accessor.writeInt(v, stream, pos);
            pos += accessor.getSize();
        }
    }

    public IntStreamList(PixelBuffer collection, long offset, long length, Stream stream, long baseOffset) {
        this(stream, baseOffset);

        if (collection == null) {
            throw new ArgumentNullException("collection", "source collection is null.");
        }

        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of specified collection.");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");
        }

        this.count = length;
        long pos = baseOffset;
        // Copies source values offset through offset + length - 1 in order, each fetched through
        // the source's getInt.
        for (; length-- > 0; ) {
            accessor.writeInt(collection.getInt(offset++), stream, pos);
            pos += accessor.getSize();
        }
    }

    private IntStreamList(Stream stream, long baseOffset) {
        this.stream = stream;
        this.accessor = new IntAccessor();
        this.baseOffset = baseOffset;
    }

    @Override
    public int getCount() {
        // The cast keeps only the low 32 bits; getLongCount gives the full count.
        return (int) count;
    }

    @Override
    public long getLongCount() {
        return count;
    }

    public Integer getIntAt(int i) {
        return getInt(i);
    }

    @Override
    public void setElement(int i, Integer value) {
        setInt(i, value);
    }

    public Integer getIntAt(long i) {
        return getInt(i);
    }

    @Override
    public void setElement(long i, Integer value) {
        setInt(i, value);
    }

    /**
     * False because the values live only in the stream; toArray and getMemoryBlock return null.
     */
    @Override
    public boolean isAllocated() {
        return false;
    }

    @Override
    public <ArrayType> ArrayType toArray() {
        return null;
    }

    @Override
    public PrimitiveArray getMemoryBlock() {
        return null;
    }

    @Override
    public final int getInt(int i) {
        checkIndex(i);
        // The index is widened to long before the multiplication, as in the long overload.
        return accessor.readInt(stream, baseOffset + (long) i * accessor.getSize());
    }

    @Override
    public final void setInt(int i, int value) {
        checkIndex(i);
        accessor.writeInt(value, stream, baseOffset + (long) i * accessor.getSize());
    }

    @Override
    public final int getInt(long i) {
        checkIndex(i);
        // Example: with baseOffset 100, index 3 reads the four bytes at positions 112 to 115.
        return accessor.readInt(stream, baseOffset + i * accessor.getSize());
    }

    @Override
    public final void setInt(long i, int value) {
        checkIndex(i);
        accessor.writeInt(value, stream, baseOffset + i * accessor.getSize());
    }

    private void checkIndex(long index) {
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index", "specified index is less than the lower bound of this collection.");
        }

        if (index >= count) {
            throw new ArgumentOutOfRangeException("index", "specified index is greater than the higher bound of this collection.");
        }
    }

    @Override
    public Object getElement(long i) {
        return getIntAt(i);
    }

    @Override
    public Object getElement(int i) {
        return getIntAt(i);
    }

    private static class IntAccessor {
        private final int size;
        /**
         * Scratch buffer shared by all reads and writes of this accessor, so each access locks it
         * for the whole encode or decode and transfer.
         */
        private final byte[] buffer;
        private final int defaultValue;

        public IntAccessor() {
            size = 4;
            buffer = new byte[size];
            defaultValue = 0;
        }

        public final int getSize() {
            return size;
        }

        public final void writeInt(int n, Stream stream, long pos) {
            // Locks are taken buffer first, then the stream's sync root, so the stream position
            // cannot move between the seek and the write.
            synchronized (buffer) {
                ByteConverter.putInt(n, buffer, 0);

                if (TypeConverter.isInstanceOf(stream, SynchronizedStream.class)) {
                    synchronized (((SynchronizedStream) stream).getSyncRoot()) {
                        writeBytes(stream, pos);
                    }
                } else {
                    writeBytes(stream, pos);
                }
            }
        }

        public final int readInt(Stream stream, long pos) {
            synchronized (buffer) {
                boolean isRead;
                if (TypeConverter.isInstanceOf(stream, SynchronizedStream.class)) {
                    synchronized (((SynchronizedStream) stream).getSyncRoot()) {
                        isRead = readBytes(stream, pos);
                    }
                } else {
                    isRead = readBytes(stream, pos);
                }

                // If fewer than 4 bytes were read, as at end of stream, the method returns 0
                // instead of decoding a partly filled buffer.
                if (!isRead) {
                    return defaultValue;
                }

                return ByteConverter.getInt(buffer, 0);
            }
        }

        private void writeBytes(Stream stream, long pos) {
            stream.setPosition(pos);
            stream.write(buffer, 0, size);
        }

        private boolean readBytes(Stream stream, long pos) {
            stream.setPosition(pos);
            // One read call must return all 4 bytes; any shorter result counts as a failed read.
            return stream.read(buffer, 0, size) == size;
        }
    }
}

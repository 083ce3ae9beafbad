/*
 * Stores a fixed count of float values back to back in a Stream starting at baseOffset, with
 * element i at baseOffset + i * size, where size comes from FloatAccessor. Each get or set checks
 * the index against count. FloatAccessor then converts through a per-list byte buffer with
 * ByteConverter and moves exactly size bytes, locking the buffer and, for a SynchronizedStream,
 * its sync root around the seek and transfer. The constructors either fill every slot with the
 * float default or copy a run of values from another FloatArrayHolder one at a time.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.streamarrays;

import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.PrimitiveArray;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.streams.SynchronizedStream;
import com.belvovio.metadata.internal.ported.dotnet.runtime.system.io.Stream;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class FloatStreamList implements FloatArrayHolder {
    private final Stream stream;
    private final FloatAccessor accessor;
    private final long baseOffset;
    private long count;

    public FloatStreamList(long count, Stream stream, long baseOffset) {
        this(stream, baseOffset);

        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "count value must be positive");
        }

        this.count = count;

        long pos = baseOffset;
        // The fill value is the float default from TypeConverter, unboxed. Each slot is written
        // separately, with pos advancing by the element size.
        float v = (Float) TypeConverter.defaultOrNew(float.class);
        for (; count-- > 0; ) {
            accessor.writeFloat(v, stream, pos);
            pos += accessor.getSize();
        }
    }

    public FloatStreamList(FloatArrayHolder collection, long offset, long length, Stream stream, long baseOffset) {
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
        // Copies source indices offset through offset + length - 1 into consecutive slots. Each
        // read goes through the source's own getFloat, so any range check beyond the ones above
        // happens there.
        for (; length-- > 0; ) {
            accessor.writeFloat(collection.getFloat(offset++), stream, pos);
            pos += accessor.getSize();
        }
    }

    private FloatStreamList(Stream stream, long baseOffset) {
        this.stream = stream;
        this.accessor = new FloatAccessor();
        this.baseOffset = baseOffset;
    }

    @Override
    public final int getCount() {
        // The cast keeps only the low 32 bits; getLongCount gives the full count.
        return (int) count;
    }

    @Override
    public final long getLongCount() {
        return count;
    }

    public Float getFloatAt(int i) {
        return getFloat(i);
    }

    @Override
    public void setElement(int i, Float value) {
        setFloat(i, value);
    }

    public Float getFloatAt(long i) {
        return getFloat(i);
    }

    @Override
    public void setElement(long i, Float value) {
        setFloat(i, value);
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
    public final float getFloat(int i) {
        checkIndex(i);
        // i is widened to long before the multiplication, so the offset is computed as in the long
        // overload.
        return accessor.readFloat(stream, baseOffset + (long) i * accessor.getSize());
    }

    @Override
    public final void setFloat(int i, float value) {
        checkIndex(i);
        accessor.writeFloat(value, stream, baseOffset + (long) i * accessor.getSize());
    }

    @Override
    public final float getFloat(long i) {
        checkIndex(i);
        // Element i starts i * size bytes after baseOffset. checkIndex has already confined i to 0
        // through count - 1.
        return accessor.readFloat(stream, baseOffset + i * accessor.getSize());
    }

    @Override
    public final void setFloat(long i, float value) {
        checkIndex(i);
        accessor.writeFloat(value, stream, baseOffset + i * accessor.getSize());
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
        return getFloatAt(i);
    }

    @Override
    public Object getElement(int i) {
        return getFloatAt(i);
    }

    private static class FloatAccessor {
        /**
         * Element width from TypeConverter.sizeOfTypeCode. It sets both the buffer length and the
         * stride the list uses.
         */
        private final int size;
        /**
         * Scratch buffer shared by every read and write of this accessor. For that reason, each
         * access locks it for the whole conversion and transfer.
         */
        private final byte[] buffer;
        private final float defaultValue;

        public FloatAccessor() {
            size = TypeConverter.sizeOfTypeCode(13);
            buffer = new byte[size];

            defaultValue = 0.0F;
        }

        public final int getSize() {
            return size;
        }

        public final void writeFloat(float f, Stream stream, long pos) {
            // Locks are taken buffer first, then the stream's sync root. This keeps the encoded
            // bytes from being overwritten, and the stream position from moving, between the seek
            // and the write.
            synchronized (buffer) {
                ByteConverter.putFloat(f, buffer, 0);

                if (TypeConverter.isInstanceOf(stream, SynchronizedStream.class)) {
                    synchronized (((SynchronizedStream) stream).getSyncRoot()) {
                        writeBytes(stream, pos);
                    }
                } else {
                    writeBytes(stream, pos);
                }
            }
        }

        public final float readFloat(Stream stream, long pos) {
            synchronized (buffer) {
                boolean isRead;
                if (TypeConverter.isInstanceOf(stream, SynchronizedStream.class)) {
                    synchronized (((SynchronizedStream) stream).getSyncRoot()) {
                        isRead = readBytes(stream, pos);
                    }
                } else {
                    isRead = readBytes(stream, pos);
                }

                // A read that returns fewer than size bytes, as at end of stream, yields 0.0F
                // instead of decoding a partly filled buffer.
                if (!isRead) {
                    return defaultValue;
                }

                return ByteConverter.getFloat(buffer, 0);
            }
        }

        private void writeBytes(Stream stream, long pos) {
            stream.setPosition(pos);
            stream.write(buffer, 0, size);
        }

        private boolean readBytes(Stream stream, long pos) {
            stream.setPosition(pos);
            // A single read call must deliver the whole element; a short read counts as a failed
            // read.
            return stream.read(buffer, 0, size) == size;
        }
    }
}

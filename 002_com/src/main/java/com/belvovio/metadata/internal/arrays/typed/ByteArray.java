package com.belvovio.metadata.internal.arrays.typed;

import com.belvovio.metadata.internal.ported.core.streams2.internal.lists.IndexedList;
import com.belvovio.metadata.internal.ported.core.streams2.internal.operators.ObjectConverter;
import com.belvovio.metadata.internal.ported.core.streams2.internal.primitives.ByteSource;
import com.belvovio.metadata.internal.ported.core.streams2.system.Disposable;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

import java.util.Iterator;

/**
 * Byte array.
 */
public class ByteArray extends ArrayBase implements ByteSource {
    /**
     * The same object as the storage field, typed so byte accessors skip a cast on every call.
     */
    private final com.belvovio.metadata.internal.ported.core.streams2.internal.storage.ByteStorage byteStorage;

    /**
     * Initialize capacity and context.
     *
     * @param capacity Associate with the byte storage memory capacity.
     */
    public ByteArray(long capacity, com.belvovio.metadata.internal.ported.core.streams2.internal.config.ConfigContext context) {
        // Elements start as zero when no initial value is given.
        this(capacity, Byte.valueOf((byte) 0), context);
    }

    /**
     * Initialize with capacity and initial value.
     *
     * @param capacity     Associate with the byte storage memory.
     * @param defaultValue Initial value.
     */
    public ByteArray(long capacity, Byte defaultValue, com.belvovio.metadata.internal.ported.core.streams2.internal.config.ConfigContext context) {
        // As in the other typed arrays, the base field gets the defaulted context while
        // ByteStorage receives the raw argument.
        super(context != null ? context : com.belvovio.metadata.internal.ported.core.streams2.internal.config.ConfigContext.getDefault(), new com.belvovio.metadata.internal.ported.core.streams2.internal.storage.ByteStorage(capacity, context, defaultValue));
        this.byteStorage = (com.belvovio.metadata.internal.ported.core.streams2.internal.storage.ByteStorage) this.storage;
    }

    /**
     * Gets the value at the specified index.
     *
     * @param index The index.
     * @return Value.
     */
    public Byte getBoxedByte(int index) {
        // Autoboxes the primitive read; the int and long overloads go to the same storage.
        return this.getByte(index);
    }

    /**
     * Sets the value at the specified index.
     *
     * @param index The index.
     * @param value The value.
     */
    @Override
    public void set(int index, Byte value) {
        // Unboxing a null value throws NullPointerException before storage is touched.
        this.setByte(index, value.byteValue());
    }

    /**
     * Gets the value at the specified index.
     *
     * @param index The index.
     * @return Value.
     */
    public Byte getBoxedByteAt(long index) {
        return this.getByteAt(index);
    }

    /**
     * Sets the value at the specified index.
     *
     * @param index The index.
     * @param value The value.
     */
    @Override
    public void set(long index, Byte value) {
        this.setByte(index, value.byteValue());
    }

    /**
     * Type indicator.
     */
    @Override
    public boolean isNativeArray() {
        return false;
    }

    /**
     * Get self with broken type
     */
    @Override
    @SuppressWarnings("unchecked")
    public <ArrayType> ArrayType asArray() {
        return (ArrayType) this;
    }

    @Override
    public ArrayBase asArrayBase() {
        return this;
    }

    /**
     * Gets the value at the specified index.
     *
     * @param index The index.
     * @return Value.
     */
    @Override
    public final byte getByte(int index) {
        return this.byteStorage.getByte(index);
    }

    /**
     * Sets the value at the specified index.
     *
     * @param index The index.
     * @param value The value.
     */
    @Override
    public final void setByte(int index, byte value) {
        this.byteStorage.setByte(index, value);
    }

    /**
     * Gets the value at the specified index.
     *
     * @param index The index.
     * @return Value.
     */
    @Override
    public final byte getByteAt(long index) {
        return this.byteStorage.getByte(index);
    }

    /**
     * Sets the value at the specified index.
     *
     * @param index The index.
     * @param value The value.
     */
    @Override
    public final void setByte(long index, byte value) {
        this.byteStorage.setByte(index, value);
    }

    /**
     * Write elements to destination stream.
     *
     * @param stream The destination stream.
     * @param offset The offset.
     * @param count  The count.
     */
    @Override
    public final void writeTo(Stream2 stream, long offset, long count) {
        // Continuous chunks are requested for writing. getChunks validates offset and count first,
        // so an out-of-range request throws before anything is written.
        Iterator iterator = this.getChunks(offset, count, true).getGenericEnumerator();
        try {

            while (iterator.hasNext()) {
                com.belvovio.metadata.internal.ported.core.streams2.internal.chunks.Chunk chunk = (com.belvovio.metadata.internal.ported.core.streams2.internal.chunks.Chunk) iterator.next();
                // Each chunk is written as its backing byte[] slice. Chunk offset and count are
                // narrowed to int to fit the stream API.
                stream.write((byte[]) chunk.getArray(), (int) chunk.offset, (int) chunk.count);
            }
        } finally {
            // Disposal happens in finally, so the enumerator is released even when a write throws.
            // The type check skips enumerators that are not Disposable.
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Read elements from source stream.
     *
     * @param stream The source stream.
     * @param offset The offset.
     * @param count  The count.
     * @return Actually read bytes.
     */
    @Override
    public final int readFrom(Stream2 stream, long offset, long count) {
        int read = 0;
        // Unlike writeTo, chunks are requested with continuous set to false.
        Iterator iterator = this.getChunks(offset, count, false).getGenericEnumerator();
        try {
            while (iterator.hasNext()) {
                com.belvovio.metadata.internal.ported.core.streams2.internal.chunks.Chunk chunk = (com.belvovio.metadata.internal.ported.core.streams2.internal.chunks.Chunk) iterator.next();
                // Bytes go straight into the chunk's backing array, so the storage is filled
                // without an intermediate buffer.
                int r = stream.read((byte[]) chunk.getArray(), (int) chunk.offset, (int) chunk.count);
                read += r;
                // A short read ends the loop, and the return value is the sum of what was actually
                // read. Example: with two chunks of 4 and a stream yielding only 6 bytes, the
                // reads return 4 and then 2, and 6 is returned.
                if (r < chunk.count)
                    break;
            }
        } finally {
            // The enumerator is released even if stream.read throws part-way.
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return read;
    }

    /**
     * Copy elements to destination array.
     *
     * @param selfIndex The self index.
     * @param destArray The destination array.
     * @param destIndex The destination index.
     * @param length    The length.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void copyRangeTo(long selfIndex, IndexedList<?> destArray, long destIndex, long length) {
        if (destArray == null)
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentNullException("destArray", "destination array is null.");
        if (selfIndex < 0)
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentException2("selfIndex", "self index is less than the lower bound of current array.");
        if (destIndex < 0)
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentException2("selfIndex", "destination index is less than the lower bound of destination array.");
        if (length < 0)
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentException2("length", "length is less than zero.");
        if (selfIndex + length > this.getLongLength())
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
        if (destIndex + length > destArray.getLongLength())
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentException("length", "length is greater than the number of elements from destination index to the end of destination array.");
        if (!destArray.isNativeArray()) {
            if (!(destArray.asArray() instanceof ArrayBase)) {
                // Non-ArrayBase lists reaching this path must implement ByteSource, otherwise the
                // cast throws ClassCastException.
                ByteSource destArr = (ByteSource) destArray;
                // The loop copies exactly length bytes, one setByte per element.
                while (length-- > 0)
                    destArr.setByte(destIndex++, this.getByteAt(selfIndex++));
                return;
            }
            com.belvovio.metadata.internal.ported.core.streams2.internal.storage.StorageBase.copy(this.storage, selfIndex, destArray.asArrayBase().storage, destIndex, length);
        } else
            this.storage.copyToArray(selfIndex, destArray.asArray(), destIndex, length);
    }

    /**
     * Copy elements from source array.
     *
     * @param selfIndex   The self index.
     * @param sourceArray The source array.
     * @param sourceIndex The source index.
     * @param length      The length.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void copyRangeFrom(long selfIndex, IndexedList<?> sourceArray, long sourceIndex, long length) {
        if (sourceArray == null)
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentNullException("sourceArray", "source array is null.");
        if (selfIndex < 0)
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentException2("selfIndex", "self index is less than the lower bound of current array.");
        if (sourceIndex < 0)
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentException2("selfIndex", "source index is less than the lower bound of source array.");
        if (length < 0)
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentException2("length", "length is less than zero.");
        if (selfIndex + length > this.getLongLength())
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
        if (sourceIndex + length > sourceArray.getLongLength())
            throw new com.belvovio.metadata.internal.ported.core.streams2.internal.Exceptions.ArgumentException("length", "length is greater than the number of elements from source index to the end of source array.");

        if (!sourceArray.isNativeArray()) {
            // This checks the opposite way from copyRangeTo: ArrayBase sources take the storage
            // copy and return early, and all others fall through to the per-byte loop.
            if (sourceArray.asArray() instanceof ArrayBase) {
                com.belvovio.metadata.internal.ported.core.streams2.internal.storage.StorageBase.copy(sourceArray.asArrayBase().storage, sourceIndex, this.storage, selfIndex, length);
                return;
            }

            // A non-native, non-ArrayBase source must be a ByteSource, or the cast throws.
            ByteSource source = (ByteSource) sourceArray;
            for (int i = 0; i < length; i++)
                this.setByte(selfIndex++, source.getByteAt(sourceIndex + i));
        } else
            this.storage.copyFromArray(selfIndex, sourceArray.asArray(), sourceIndex, length);
    }

    @Override
    public final Object deepClone() {
        // The clone starts zero-filled with this array's length and context; copyTo then
        // overwrites every element.
        ByteArray array = new ByteArray(this.getLongLength(), this.context);
        this.copyTo(array);
        return array;
    }

    /**
     * Ensure capacity.
     *
     * @param newCapacity New capacity will ensured.
     */
    public void ensureCapacity(long newCapacity) {
        // Growth is left to the storage. Whether existing bytes move is decided there.
        this.storage.ensureCapacity(newCapacity);
    }

    @Override
    public Object get(long index) {
        // The untyped IndexedList accessors return boxed Byte values.
        return getBoxedByteAt(index);
    }

    @Override
    public Object get(int index) {
        return getBoxedByte(index);
    }
}

/*
 * Stores long values in a LongStorage buffer and exposes them as an indexed array. Int-indexed and
 * long-indexed accessors, boxed and primitive alike, all pass through the cached longStorage view
 * of the inherited storage. copyTo and copyFrom reject bad arguments up front. They then copy in
 * one of three ways: with a raw Java array, storage-to-storage with another array of this family,
 * or value by value through ExtendedInt64PixelWriter. deepClone produces a separate array of equal
 * length with the same contents.
 */
package com.belvovio.metadata.internal.arrays.typed;

import com.belvovio.metadata.internal.core.engine.shared.internal.collections.IndexedList;

/**
 * Represents an array of Long
 */

public class LongArray extends AngleRange implements com.belvovio.metadata.internal.buffer.proxy.ExtendedInt64PixelWriter {
    /**
     * Evaluated after the superclass constructor has run, so the inherited storage is available.
     * It must be a LongStorage, or the cast throws ClassCastException.
     */
    private final com.belvovio.metadata.internal.core.engine.shared.internal.buffers.LongStorage longStorage = (com.belvovio.metadata.internal.core.engine.shared.internal.buffers.LongStorage) this.storage;

    /**
     * Creates an instance of the array class
     *
     * @param length    The length of the array.
     * @param allocator Instance of array allocator
     */
    public LongArray(long length, com.belvovio.metadata.internal.core.engine.shared.internal.allocation.ArrayAllocator allocator) {
        // Uses 0L as the initial value of every element.
        this(length, 0L, allocator);
    }

    /**
     * Creates an instance of the array class
     *
     * @param length    The length of the array.
     * @param defaultValue The default value.
     * @param allocator Instance of array allocator
     */
    public LongArray(long length, long defaultValue, com.belvovio.metadata.internal.core.engine.shared.internal.allocation.ArrayAllocator allocator) {
        // A null allocator becomes the default for the superclass call only. LongStorage receives
        // whatever was passed.
        super(allocator != null ? allocator : com.belvovio.metadata.internal.core.engine.shared.internal.allocation.ArrayAllocator.getDefault(),
                new com.belvovio.metadata.internal.core.engine.shared.internal.buffers.LongStorage(length, allocator, defaultValue));
    }

    public Long getLongObject(int index) {
        return getLong(index);
    }

    @Override
    public void setLongObject(int index, Long value) {
        // Casting the Long to long unboxes it, so a null value throws NullPointerException.
        setLong(index, (long) value);
    }

    public Long getLongObjectAt(long index) {
        return getLongAt(index);
    }

    @Override
    public void setLongObjectAt(long index, Long value) {
        // A null Long fails on unboxing in the same way before the storage is written.
        setLongAt(index, (long) value);
    }

    @Override
    public long getLong(int index) {
        return this.longStorage.getLong(index);
    }

    @Override
    public void setLong(int index, long value) {
        this.longStorage.setLong(index, value);
    }

    @Override
    public long getLongAt(long index) {
        return this.longStorage.getLong(index);
    }

    @Override
    public void setLongAt(long index, long value) {
        this.longStorage.setLong(index, value);
    }

    @Override
    public boolean isJavaArray() {
        // False means peers never take the raw Java array path for this object. They copy through
        // its storage or through its accessors.
        return false;
    }

    @Override
    public <ArrayType> ArrayType getArray() {
        // Returns this under an unchecked cast, so a wrong requested type only fails where the
        // caller uses the result.
        return (ArrayType) this;
    }

    @Override
    public AngleRange getArrayBase() {
        // Lets another array reach this object's storage for a direct copy.
        return this;
    }

    @Override
    public final void copyTo(long selfIndex, IndexedList<?> destArray, long destIndex, long length) {
        // Checks, in order: a non-null destination, non-negative indices and length, and that both
        // ranges fit inside their arrays. Zero length passes and does nothing. Example: selfIndex
        // 5, length 6 on an array of length 10 gives 11 > 10 and throws.
        if (destArray == null) {
            throw new com.belvovio.metadata.internal.core.engine.shared.internal.Exceptions.ArgumentNullException("destArray", "destination array is null.");
        }

        if (selfIndex < 0) {
            throw new com.belvovio.metadata.internal.core.engine.shared.internal.Exceptions.ArgumentException2("selfIndex", "self index is less than the lower bound of current array.");
        }

        if (destIndex < 0) {
            throw new com.belvovio.metadata.internal.core.engine.shared.internal.Exceptions.ArgumentException2("selfIndex", "destination index is less than the lower bound of destination array.");
        }

        if (length < 0) {
            throw new com.belvovio.metadata.internal.core.engine.shared.internal.Exceptions.ArgumentException2("length", "length is less than zero.");
        }

        if (selfIndex + length > this.getLength()) {
            throw new com.belvovio.metadata.internal.core.engine.shared.internal.Exceptions.ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
        }

        if (destIndex + length > destArray.getLength()) {
            throw new com.belvovio.metadata.internal.core.engine.shared.internal.Exceptions.ArgumentException("length", "length is greater than the number of elements from destination index to the end of destination array.");
        }

        // Raw Java arrays get a bulk copy from storage.copyToArray. Other destinations split on
        // whether they are storage-backed.
        if (!destArray.isJavaArray()) {
            if (!(destArray.getArray() instanceof AngleRange)) {
                // Destinations not built on this array family must implement
                // ExtendedInt64PixelWriter, or the cast throws ClassCastException. Values then go
                // across one at a time.
                com.belvovio.metadata.internal.buffer.proxy.ExtendedInt64PixelWriter d = (com.belvovio.metadata.internal.buffer.proxy.ExtendedInt64PixelWriter) destArray;
                // length-- > 0 gives exactly length passes. With length 2, selfIndex 3 and
                // destIndex 0, element 3 goes to 0 and element 4 goes to 1.
                while (length-- > 0) {
                    d.setLongAt(destIndex++, this.getLongAt(selfIndex++));
                }
            } else {
                // Storage-backed destinations are filled by a direct copy between the two storage
                // objects.
                com.belvovio.metadata.internal.core.engine.shared.internal.buffers.Storages.copy(this.storage, selfIndex, destArray.getArrayBase().storage, destIndex, length);
            }
        } else {
            this.storage.copyToArray(selfIndex, destArray.getArray(), destIndex, length);
        }
    }

    @Override
    public final void copyFrom(long selfIndex, IndexedList<?> sourceArray, long sourceIndex, long length) {
        // Same validation sequence as copyTo, but measured against the source array.
        if (sourceArray == null) {
            throw new com.belvovio.metadata.internal.core.engine.shared.internal.Exceptions.ArgumentNullException("sourceArray", "source array is null.");
        }

        if (selfIndex < 0) {
            throw new com.belvovio.metadata.internal.core.engine.shared.internal.Exceptions.ArgumentException2("selfIndex", "self index is less than the lower bound of current array.");
        }

        if (sourceIndex < 0) {
            throw new com.belvovio.metadata.internal.core.engine.shared.internal.Exceptions.ArgumentException2("selfIndex", "source index is less than the lower bound of source array.");
        }

        if (length < 0) {
            throw new com.belvovio.metadata.internal.core.engine.shared.internal.Exceptions.ArgumentException2("length", "length is less than zero.");
        }

        if (selfIndex + length > this.getLength()) {
            throw new com.belvovio.metadata.internal.core.engine.shared.internal.Exceptions.ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
        }

        if (sourceIndex + length > sourceArray.getLength()) {
            throw new com.belvovio.metadata.internal.core.engine.shared.internal.Exceptions.ArgumentException("length", "length is greater than the number of elements from source index to the end of source array.");
        }

        if (!sourceArray.isJavaArray()) {
            // An array of this family as source is copied straight from its storage into this one.
            // Source arguments come first.
            if (sourceArray.getArray() instanceof AngleRange) {
                com.belvovio.metadata.internal.core.engine.shared.internal.buffers.Storages.copy(sourceArray.getArrayBase().storage, sourceIndex, this.storage, selfIndex, length);
            } else {
                // Other sources are read through ExtendedInt64PixelWriter.getLongAt. A source
                // lacking that interface throws ClassCastException on this cast.
                com.belvovio.metadata.internal.buffer.proxy.ExtendedInt64PixelWriter s =
                        (com.belvovio.metadata.internal.buffer.proxy.ExtendedInt64PixelWriter) sourceArray;
                // i covers [sourceIndex, sourceIndex + length) and each value lands at the next
                // selfIndex.
                for (long i = sourceIndex; i < sourceIndex + length; ++i) {
                    this.setLongAt(selfIndex++, s.getLongAt(i));
                }
            }
        } else {
            // A raw Java array source is copied in bulk by storage.copyFromArray.
            this.storage.copyFromArray(selfIndex, sourceArray.getArray(), sourceIndex, length);
        }
    }

    @Override
    public final Object deepClone() {
        // The clone starts with its own zero-filled LongStorage of equal length and allocator.
        // copyElementsTo then fills it, so writes to one array do not change the other.
        LongArray array = new LongArray(this.getLength(), this.allocator);
        this.copyElementsTo(array);
        return array;
    }

    @Override
    public Object getObjectAt(long i) {
        // Returns the element boxed as a Long, for callers working with Objects.
        return this.getLongObjectAt(i);
    }

    @Override
    public Object getObject(int i) {
        return this.getLongObject(i);
    }

}

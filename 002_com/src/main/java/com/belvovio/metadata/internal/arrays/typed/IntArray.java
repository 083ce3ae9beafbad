/*
 * Presents an IntStorage buffer as an indexed array of ints, created from a length, a fill value
 * and an allocator. Boxed and primitive getters and setters, by int or long index, all route to
 * the cached intStorage view of the inherited storage. copyTo and copyFrom first check both
 * ranges. They then transfer by one of three paths: bulk into or out of a raw Java array,
 * storage-to-storage against another array of this family, or element by element through the
 * Int32PixelWriter accessors. deepClone returns an independent array of equal length holding the
 * same values.
 */
package com.belvovio.metadata.internal.arrays.typed;

import com.belvovio.metadata.internal.core.engine.shared.internal.collections.IndexedList;

/**
 * Represents an array of Integer
 */
public class IntArray extends AngleRange implements com.belvovio.metadata.internal.buffer.proxy.Int32PixelWriter {
    /**
     * This initializer runs only after the superclass constructor, so the inherited storage
     * already exists. The downcast throws ClassCastException unless it is an IntStorage.
     */
    private final com.belvovio.metadata.internal.core.engine.shared.internal.buffers.IntStorage intStorage = (com.belvovio.metadata.internal.core.engine.shared.internal.buffers.IntStorage) this.storage;

    /**
     * Creates an instance of the array class
     *
     * @param length    The length of the array.
     * @param allocator Instance of array allocator
     */
    public IntArray(long length, com.belvovio.metadata.internal.core.engine.shared.internal.allocation.ArrayAllocator allocator) {
        // Chains with 0 as the fill value for every element.
        this(length, 0, allocator);
    }

    /**
     * Creates an instance of the array class
     *
     * @param length    The length of the array.
     * @param defaultValue The default value.
     * @param allocator Instance of array allocator
     */
    public IntArray(long length, int defaultValue, com.belvovio.metadata.internal.core.engine.shared.internal.allocation.ArrayAllocator allocator) {
        // The superclass receives the default allocator when the argument is null. IntStorage is
        // given the argument unchanged.
        super(allocator != null ? allocator : com.belvovio.metadata.internal.core.engine.shared.internal.allocation.ArrayAllocator.getDefault(), new com.belvovio.metadata.internal.core.engine.shared.internal.buffers.IntStorage(length, allocator, defaultValue));
    }

    public Integer getIntObject(int index) {
        return getInt(index);
    }

    @Override
    public void setIntObject(int index, Integer value) {
        // The (int) cast unboxes, so passing null throws NullPointerException.
        setInt(index, (int) value);
    }

    public Integer getIntObjectAt(long index) {
        return getIntAt(index);
    }

    @Override
    public void setIntObjectAt(long index, Integer value) {
        // A null Integer fails on unboxing here as well, before setIntAt is reached.
        setIntAt(index, (int) value);
    }

    @Override
    public int getInt(int index) {
        return this.intStorage.getInt(index);
    }

    @Override
    public void setInt(int index, int value) {
        this.intStorage.setInt(index, value);
    }

    @Override
    public int getIntAt(long index) {
        return this.intStorage.getInt(index);
    }

    @Override
    public void setIntAt(long index, int value) {
        this.intStorage.setInt(index, value);
    }

    @Override
    public boolean isJavaArray() {
        // Reporting false steers the copy methods of other arrays away from the raw-array path and
        // toward storage or accessor copying.
        return false;
    }

    @Override
    public <ArrayType> ArrayType getArray() {
        // The generic cast is unchecked. A mismatched target type surfaces as ClassCastException
        // at the caller's assignment.
        return (ArrayType) this;
    }

    @Override
    public AngleRange getArrayBase() {
        // Exposes this object's storage to peers that do a direct storage copy.
        return this;
    }

    @Override
    public final void copyTo(long selfIndex, IndexedList<?> destArray, long destIndex, long length) {
        // Validation order: null destination, negative selfIndex or destIndex, negative length,
        // then range fit. Zero length is accepted and copies nothing. Example: a destination of
        // length 8 with destIndex 6 and length 3 gives 9 > 8 and throws.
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

        // A plain Java int array destination is filled in bulk by storage.copyToArray.
        if (!destArray.isJavaArray()) {
            if (!(destArray.getArray() instanceof AngleRange)) {
                // Destinations outside this array family are written element by element. They must
                // implement Int32PixelWriter, or the cast throws ClassCastException.
                com.belvovio.metadata.internal.buffer.proxy.Int32PixelWriter d = (com.belvovio.metadata.internal.buffer.proxy.Int32PixelWriter) destArray;
                // The loop runs length times. Both indices advance together, so length 2 from
                // selfIndex 0 into destIndex 4 writes elements 0→4 and 1→5.
                while (length-- > 0) {
                    d.setIntAt(destIndex++, this.getIntAt(selfIndex++));
                }
            } else {
                // Two storage-backed arrays copy directly between their storage objects, with no
                // per-element calls.
                com.belvovio.metadata.internal.core.engine.shared.internal.buffers.Storages.copy(this.storage, selfIndex, destArray.getArrayBase().storage, destIndex, length);
            }
        } else {
            this.storage.copyToArray(selfIndex, destArray.getArray(), destIndex, length);
        }
    }

    @Override
    public final void copyFrom(long selfIndex, IndexedList<?> sourceArray, long sourceIndex, long length) {
        // Mirrors the checks in copyTo, but applied to the source range.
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
            // Source arrays of this family are bulk-copied from their storage. Note that the
            // source storage is passed first.
            if (sourceArray.getArray() instanceof AngleRange) {
                com.belvovio.metadata.internal.core.engine.shared.internal.buffers.Storages.copy(sourceArray.getArrayBase().storage, sourceIndex, this.storage, selfIndex, length);
            } else {
                // Any other source is read through Int32PixelWriter.getIntAt. A source without
                // that interface throws ClassCastException.
                com.belvovio.metadata.internal.buffer.proxy.Int32PixelWriter s = (com.belvovio.metadata.internal.buffer.proxy.Int32PixelWriter) sourceArray;
                // Reads sourceIndex up to sourceIndex + length - 1 and writes to consecutive slots
                // starting at selfIndex.
                for (long i = sourceIndex; i < sourceIndex + length; ++i) {
                    this.setIntAt(selfIndex++, s.getIntAt(i));
                }
            }
        } else {
            // A raw Java array source is copied in bulk by storage.copyFromArray.
            this.storage.copyFromArray(selfIndex, sourceArray.getArray(), sourceIndex, length);
        }
    }

    @Override
    public final Object deepClone() {
        // The clone gets a fresh zero-filled IntStorage with the same length and allocator.
        // copyElementsTo then brings the values across, so the two arrays share no storage object.
        IntArray array = new IntArray(this.getLength(), this.allocator);
        this.copyElementsTo(array);
        return array;
    }

    @Override
    public Object getObjectAt(long i) {
        // Wraps the long-indexed element as an Integer for Object-based callers.
        return this.getIntObjectAt(i);
    }

    @Override
    public Object getObject(int i) {
        return this.getIntObject(i);
    }
}

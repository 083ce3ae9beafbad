/*
 * Presents a ShortStorage buffer as an indexed array of shorts, built from a length, a boxed fill
 * value and an allocator. Primitive and boxed accessors, by int or long index, all go through the
 * cached shortStorage view of the inherited storage. copyTo and copyFrom validate both ranges,
 * then move data by bulk copy with a raw Java array, by storage-to-storage copy with another array
 * of this family, or one short at a time through ShortBufferAccess. deepClone returns a separate
 * array of the same length and allocator carrying the same values.
 */
package com.belvovio.metadata.internal.arrays.typed;

import com.belvovio.metadata.internal.buffer.proxy.ShortBufferAccess;
import com.belvovio.metadata.internal.core.engine.shared.internal.collections.IndexedList;

/**
 * Represents an array of Short
 */
public class ShortArray extends AngleRange implements ShortBufferAccess {
    /**
     * Runs after the superclass constructor, so the inherited storage is set. The generic type
     * argument is unchecked at runtime; only the ShortStorage class is verified, and a mismatch
     * throws ClassCastException.
     */
    private final com.belvovio.metadata.internal.core.engine.shared.internal.buffers.ShortStorage<Short> shortStorage = (com.belvovio.metadata.internal.core.engine.shared.internal.buffers.ShortStorage<Short>) this.storage;

    /**
     * Creates an instance of the array class
     *
     * @param length    The length of the array.
     * @param allocator Instance of array allocator
     */
    public ShortArray(long length, com.belvovio.metadata.internal.core.engine.shared.internal.allocation.ArrayAllocator allocator) {
        // (short) 0 is autoboxed to the Short fill value of the other constructor, so elements
        // start at zero.
        this(length, (short) 0, allocator);
    }

    /**
     * Creates an instance of the array class
     *
     * @param length    The length of the array.
     * @param defaultValue The default value.
     * @param allocator Instance of array allocator
     */
    public ShortArray(long length, Short defaultValue, com.belvovio.metadata.internal.core.engine.shared.internal.allocation.ArrayAllocator allocator) {
        // The superclass gets the default allocator in place of null. ShortStorage receives the
        // argument and the boxed default as given.
        super(allocator != null ? allocator : com.belvovio.metadata.internal.core.engine.shared.internal.allocation.ArrayAllocator.getDefault(),
                new com.belvovio.metadata.internal.core.engine.shared.internal.buffers.ShortStorage<Short>(length, allocator, defaultValue));
    }

    public Short getShortObject(int index) {
        return getShort(index);
    }

    @Override
    public void setShortObject(int index, Short value) {
        // Casting the Short to short unboxes it, so null throws NullPointerException.
        setShort(index, (short) value);
    }

    public Short getShortObjectAt(long index) {
        return getShortAt(index);
    }

    @Override
    public void setShortObjectAt(long index, Short value) {
        // A null Short fails on unboxing before setShortAt runs.
        setShortAt(index, (short) value);
    }

    @Override
    public boolean isJavaArray() {
        // False keeps peer arrays off their raw-array copy path, so they use this object's storage
        // or accessors.
        return false;
    }

    @Override
    public <ArrayType> ArrayType getArray() {
        // Unchecked cast of this to the caller's requested type. A mismatch shows up as
        // ClassCastException at the point of use.
        return (ArrayType) this;
    }

    @Override
    public AngleRange getArrayBase() {
        // Provides access to this object's storage for direct storage copies by other arrays.
        return this;
    }

    @Override
    public final short getShort(int index) {
        return this.shortStorage.getShort(index);
    }

    @Override
    public final void setShort(int index, short value) {
        this.shortStorage.setShort(index, value);
    }

    @Override
    public final short getShortAt(long index) {
        return this.shortStorage.getShort(index);
    }

    @Override
    public final void setShortAt(long index, short value) {
        this.shortStorage.setShort(index, value);
    }

    @Override
    public final void copyTo(long selfIndex, IndexedList<?> destArray, long destIndex, long length) {
        // Validation order: null destination, negative indices, negative length, then whether each
        // range fits. Zero length passes and copies nothing. Example: on a destination of length
        // 5, destIndex 3 with length 3 gives 6 > 5 and throws.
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
        // Raw Java array destinations are handled in bulk by storage.copyToArray.
        if (!destArray.isJavaArray()) {
            if (!(destArray.getArray() instanceof AngleRange)) {
                // Non-family destinations are written element by element through
                // ShortBufferAccess. The cast throws ClassCastException if the destination does
                // not implement it.
                ShortBufferAccess s = (ShortBufferAccess) destArray;
                // Runs exactly length times. Length 2 from selfIndex 1 into destIndex 0 copies 1→0
                // and then 2→1.
                while (length-- > 0) {
                    s.setShortAt(destIndex++, this.getShortAt(selfIndex++));
                }
            } else {
                // Two storage-backed arrays exchange data directly through their storage objects.
                com.belvovio.metadata.internal.core.engine.shared.internal.buffers.Storages.copy(this.storage, selfIndex, destArray.getArrayBase().storage, destIndex, length);
            }
        } else {
            this.storage.copyToArray(selfIndex, destArray.getArray(), destIndex, length);
        }
    }

    @Override
    public final void copyFrom(long selfIndex, IndexedList<?> sourceArray, long sourceIndex, long length) {
        // Repeats the copyTo checks against the source range; zero length leaves this array
        // unchanged.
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
            // Family sources are bulk-copied from their storage, with the source storage passed as
            // the first argument.
            if (sourceArray.getArray() instanceof AngleRange) {
                com.belvovio.metadata.internal.core.engine.shared.internal.buffers.Storages.copy(sourceArray.getArrayBase().storage, sourceIndex, this.storage, selfIndex, length);
            } else {
                // Other sources must implement ShortBufferAccess, or this cast throws
                // ClassCastException. Values are then read one by one.
                ShortBufferAccess s = (ShortBufferAccess) sourceArray;
                // Walks [sourceIndex, sourceIndex + length) while writing to successive positions
                // from selfIndex.
                for (long i = sourceIndex; i < sourceIndex + length; ++i) {
                    this.setShortAt(selfIndex++, s.getShortAt(i));
                }
            }
        } else {
            // A raw Java array source is copied in bulk by storage.copyFromArray.
            this.storage.copyFromArray(selfIndex, sourceArray.getArray(), sourceIndex, length);
        }
    }

    @Override
    public final Object deepClone() {
        // The clone gets a new zero-filled ShortStorage of the same length and allocator.
        // copyElementsTo then copies the values, so neither array's later writes affect the other.
        ShortArray array = new ShortArray(this.getLength(), this.allocator);
        this.copyElementsTo(array);
        return array;
    }

    @Override
    public Object getObjectAt(long i) {
        // Boxes the long-indexed element as a Short for Object-based access.
        return this.getShortObjectAt(i);
    }

    @Override
    public Object getObject(int i) {
        return this.getShortObject(i);
    }
}

/*
 * Wraps a FloatStorage buffer, built from a length, a fill value and an allocator, as an indexed
 * array of floats. Every primitive and boxed accessor, by int or long index, reads and writes
 * through the cached floatStorage view of the inherited storage. copyTo and copyFrom check bounds
 * first. They then pick one of three transfer paths: a plain Java array on the other side, another
 * array of this family whose storage can be copied directly, or any other float accessor handled
 * element by element. deepClone builds a fresh array with the same length and allocator and copies
 * the elements into it.
 */
package com.belvovio.metadata.internal.arrays.typed;

import com.belvovio.metadata.internal.core.engine.shared.internal.proxy.AxisElement;
import com.belvovio.metadata.internal.core.engine.shared.internal.collections.IndexedList;

/**
 * Represents an array of Float
 */
public class FloatArray extends AngleRange implements com.belvovio.metadata.internal.core.engine.shared.internal.proxy.FloatBufferAccess {
    /**
     * Field initializers run after the superclass constructor returns, so this reads the storage
     * set up there. The cast throws ClassCastException if that storage is not a FloatStorage.
     */
    private final com.belvovio.metadata.internal.core.engine.shared.internal.buffers.FloatStorage floatStorage = (com.belvovio.metadata.internal.core.engine.shared.internal.buffers.FloatStorage) this.storage;

    /**
     * Creates an instance of the array class
     *
     * @param length    The length of the array.
     * @param allocator Instance of array allocator
     */
    public FloatArray(long length, com.belvovio.metadata.internal.core.engine.shared.internal.allocation.ArrayAllocator allocator) {
        // Delegates with 0.0f as the fill value, so a new array reads as zeros until it is
        // written.
        this(length, Float.valueOf(0.0f), allocator);
    }

    /**
     * Creates an instance of the array class
     *
     * @param length    The length of the array.
     * @param defaultValue The default value.
     * @param allocator Instance of array allocator
     */
    public FloatArray(long length, Float defaultValue, com.belvovio.metadata.internal.core.engine.shared.internal.allocation.ArrayAllocator allocator) {
        // A null allocator is replaced by the default one for the superclass, while the storage is
        // built with the argument exactly as passed.
        super(allocator != null ? allocator : com.belvovio.metadata.internal.core.engine.shared.internal.allocation.ArrayAllocator.getDefault(), new com.belvovio.metadata.internal.core.engine.shared.internal.buffers.FloatStorage(length, allocator, defaultValue));
    }

    public Float getFloatObject(int index) {
        return getFloat(index);
    }

    @Override
    public void setFloatObject(int index, Float value) {
        // Unboxing a null value throws NullPointerException before the storage is touched.
        setFloat(index, (float) value);
    }

    public Float getFloatObjectAt(long index) {
        return getFloatAt(index);
    }

    @Override
    public void setFloatObjectAt(long index, Float value) {
        // Unboxing a null value fails the same way as in setFloatObject. The long index goes
        // through putFloatAt.
        putFloatAt(index, (float) value);
    }

    @Override
    public boolean isJavaArray() {
        // Returning false tells copy partners not to treat this object as a raw Java array, so
        // they use its storage or its accessors instead.
        return false;
    }

    @Override
    public <ArrayType> ArrayType getArray() {
        // Unchecked cast of this object to a type the caller chooses. A wrong target type fails
        // with ClassCastException where the result is assigned, not inside this method.
        return (ArrayType) this;
    }

    @Override
    public AngleRange getArrayBase() {
        // Gives another array access to this object's storage field for a direct
        // storage-to-storage copy.
        return this;
    }

    @Override
    public final float getFloat(int index) {
        return this.floatStorage.getFloat(index);
    }

    @Override
    public final void setFloat(int index, float value) {
        this.floatStorage.setFloat(index, value);
    }

    @Override
    public final float getFloatAt(long index) {
        return this.floatStorage.getFloat(index);
    }

    public final void putFloatAt(long index, float value) {
        this.floatStorage.setFloat(index, value);
    }

    @Override
    public final void copyTo(long selfIndex, IndexedList<?> destArray, long destIndex, long length) {
        // Checks run in this order: null destination, negative indices, negative length, then that
        // both ranges fit. A length of zero passes and copies nothing. Example: on an array of
        // length 10, selfIndex 7 with length 4 gives 11 > 10 and throws.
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

        // Raw Java arrays are handed to storage.copyToArray. Any other list goes to one of the two
        // inner branches.
        if (!destArray.isJavaArray()) {
            if (!(destArray.getArray() instanceof AngleRange)) {
                // Destinations that are not storage-backed arrays are written one element at a
                // time. The cast throws ClassCastException if the destination does not implement
                // AxisElement.
                AxisElement d = (AxisElement) destArray;
                // Post-decrement runs the body exactly length times. For length 3, selfIndex 2 and
                // destIndex 5, it copies elements 2→5, 3→6 and 4→7.
                while (length-- > 0) {
                    d.setFloatAt(destIndex++, this.getFloatAt(selfIndex++));
                }
            } else {
                // Both sides belong to this array family, so the bulk copy works directly between
                // the two storage objects.
                com.belvovio.metadata.internal.core.engine.shared.internal.buffers.Storages.copy(this.storage, selfIndex, destArray.getArrayBase().storage, destIndex, length);
            }
        } else {
            this.storage.copyToArray(selfIndex, destArray.getArray(), destIndex, length);
        }
    }

    @Override
    public final void copyFrom(long selfIndex, IndexedList<?> sourceArray, long sourceIndex, long length) {
        // Uses the same validation order as copyTo, applied to the source range. A zero length
        // copies nothing.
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
            // Storage-backed sources are bulk-copied into this storage. Here the source storage is
            // the first argument, the reverse of copyTo.
            if (sourceArray.getArray() instanceof AngleRange) {
                com.belvovio.metadata.internal.core.engine.shared.internal.buffers.Storages.copy(sourceArray.getArrayBase().storage, sourceIndex, this.storage, selfIndex, length);
            } else {
                // Other sources are read one element at a time through FloatBufferAccess. The cast
                // throws ClassCastException if the source does not implement it.
                com.belvovio.metadata.internal.core.engine.shared.internal.proxy.FloatBufferAccess s = (com.belvovio.metadata.internal.core.engine.shared.internal.proxy.FloatBufferAccess) sourceArray;
                // i walks the source range [sourceIndex, sourceIndex + length) while selfIndex
                // advances in step with it.
                for (long i = sourceIndex; i < sourceIndex + length; ++i) {
                    this.putFloatAt(selfIndex++, s.getFloatAt(i));
                }
            }
        } else {
            // A raw Java array source is passed as-is to storage.copyFromArray.
            this.storage.copyFromArray(selfIndex, sourceArray.getArray(), sourceIndex, length);
        }
    }

    @Override
    public final Object deepClone() {
        // The copy starts zero-filled with the same length and allocator and gets its own new
        // FloatStorage. copyElementsTo then fills it, so later writes to either array do not reach
        // the other.
        FloatArray array = new FloatArray(this.getLength(), this.allocator);
        this.copyElementsTo(array);
        return array;
    }

    @Override
    public Object getObjectAt(long i) {
        // Boxes the element read by long index, so callers that need an Object get a Float.
        return this.getFloatObjectAt(i);
    }

    @Override
    public Object getObject(int i) {
        return this.getFloatObject(i);
    }
}

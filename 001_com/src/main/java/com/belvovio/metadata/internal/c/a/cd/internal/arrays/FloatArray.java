/*
 * Holds a fixed-length sequence of float values in one FloatStorage, which the constructors create
 * and every accessor then reads and writes, whether primitive, boxed or Object. copyToCore and
 * copyFromCore first check all indices and the length, then choose among three copy paths by the
 * other buffer's kind. A view goes through the storage, a non-view PrimitiveArray is copied
 * storage to storage with StorageCopier, and anything else is copied element by element through
 * the float read and write interfaces. deepClone builds a new array of equal length and hands it
 * to copyTo.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.arrays;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.buffers.Buffer;
import com.belvovio.metadata.internal.c.a.cd.internal.iterators.FloatIterator;
import com.belvovio.metadata.internal.c.a.cd.internal.memory.MemoryPool;
import com.belvovio.metadata.internal.c.a.cd.internal.storage.FloatStorage;
import com.belvovio.metadata.internal.c.a.cd.internal.storage.StorageCopier;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.FloatArrayHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.FloatArrayWriter;

/**
 * This class represents an array of single-precision floating-point numbers.
 */
public class FloatArray extends PrimitiveArray implements FloatArrayHolder {
    /**
     * Same object as the inherited storage field, kept under its concrete type so the float
     * accessors and the iterator need no cast on each call.
     */
    private final FloatStorage values;

    /**
     * The array is filled with zero and uses the default memory pool.
     */
    public FloatArray(long count) {
        this(count, Float.valueOf(0f));
    }

    public FloatArray(long count, Float initValue) {
        this(count, initValue, MemoryPool.getDefault());
    }

    public FloatArray(long count, MemoryPool memoryPool) {
        this(count, Float.valueOf(0f), memoryPool);
    }

    /**
     * The superclass gets the default pool when memoryPool is null. The cast on the next line is
     * valid because the storage handed to super is this new FloatStorage.
     */
    public FloatArray(long count, Float initValue, MemoryPool memoryPool) {
        super(memoryPool != null ? memoryPool : MemoryPool.getDefault(), new FloatStorage(count, memoryPool, initValue));
        this.values = (FloatStorage) storage;
    }

    /**
     * Autoboxes the float read by getFloat; the long overload behaves the same way.
     */
    public Float getValue(int index) {
        return getFloat(index);
    }

    /**
     * The Float is unboxed before storing, so a null value throws NullPointerException.
     */
    @Override
    public void setValue(int index, Float value) {
        setFloat(index, value);
    }

    public Float getValue(long index) {
        return getFloat(index);
    }

    @Override
    public void setValue(long index, Float value) {
        setFloat(index, value);
    }

    @Override
    public boolean isView() {
        return false;
    }

    /**
     * The cast is unchecked and erased. A wrong target type fails with ClassCastException where
     * the caller assigns the result, not inside this method.
     */
    @Override
    public <ArrayType> ArrayType asArray() {
        return (ArrayType) this;
    }

    /**
     * Returning itself lets another array's copy methods reach this array's storage field once
     * they see it as a PrimitiveArray.
     */
    @Override
    public PrimitiveArray getBaseArray() {
        return this;
    }

    /**
     * Each call returns a new iterator over the values storage.
     */
    public final FloatIterator getIterator() {
        return new FloatIterator(values, true, false);
    }

    @Override
    public final float getFloat(int index) {
        return values.get(index);
    }

    @Override
    public final void setFloat(int index, float value) {
        values.set(index, value);
    }

    @Override
    public final float getFloat(long index) {
        return values.get(index);
    }

    @Override
    public final void setFloat(long index, float value) {
        values.set(index, value);
    }

    /**
     * Every check runs before any element moves, so a failing call leaves the destination
     * untouched. Example: on a 5-element array, selfIndex 2 with length 3 passes because 2 + 3 = 5
     * is not greater than 5, and elements 2, 3 and 4 are copied. Length 4 would throw
     * ArgumentException.
     */
    @Override
    public final void copyToCore(long selfIndex, Buffer<?> destArray, long destIndex, long length) {
        if (destArray == null) {
            throw new ArgumentNullException("destArray", "destination array is null.");
        }
        if (selfIndex < 0) {
            throw new ArgumentOutOfRangeException("selfIndex", "self index is less than the lower bound of current array.");
        }
        if (destIndex < 0) {
            throw new ArgumentOutOfRangeException("selfIndex", "destination index is less than the lower bound of destination array.");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "length is less than zero.");
        }
        if (selfIndex + length > getLongLength()) {
            throw new ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
        }
        if (destIndex + length > destArray.getLongLength()) {
            throw new ArgumentException("length", "length is greater than the number of elements from destination index to the end of destination array.");
        }

        // Views go through the storage, primitive arrays copy storage to storage, anything else element by element.
        if (destArray.isView()) {
            storage.copyTo(selfIndex, destArray.asArray(), destIndex, length);
        } else if (destArray.asArray() instanceof PrimitiveArray) {
            StorageCopier.copy(storage, selfIndex, destArray.getBaseArray().storage, destIndex, length);
        } else {
            // A destination that is neither a view nor a PrimitiveArray must implement
            // FloatArrayWriter, or this cast throws ClassCastException.
            FloatArrayWriter dest = (FloatArrayWriter) destArray;
            // The post-decrement runs the body exactly length times, so length 0 copies nothing.
            // Both indices advance together.
            while (length-- > 0) {
                dest.setFloat(destIndex++, getFloat(selfIndex++));
            }
        }
    }

    /**
     * Mirrors copyToCore with this array as the target. It runs the same checks in the same order
     * against the source length and uses the same three paths with the direction reversed.
     */
    @Override
    public final void copyFromCore(long selfIndex, Buffer<?> sourceArray, long sourceIndex, long length) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray", "source array is null.");
        }
        if (selfIndex < 0) {
            throw new ArgumentOutOfRangeException("selfIndex", "self index is less than the lower bound of current array.");
        }
        if (sourceIndex < 0) {
            throw new ArgumentOutOfRangeException("selfIndex", "source index is less than the lower bound of source array.");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "length is less than zero.");
        }
        if (selfIndex + length > getLongLength()) {
            throw new ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
        }
        if (sourceIndex + length > sourceArray.getLongLength()) {
            throw new ArgumentException("length", "length is greater than the number of elements from source index to the end of source array.");
        }

        // Views go through the storage, primitive arrays copy storage to storage, anything else element by element.
        if (sourceArray.isView()) {
            storage.copyFrom(selfIndex, sourceArray.asArray(), sourceIndex, length);
        } else if (sourceArray.asArray() instanceof PrimitiveArray) {
            StorageCopier.copy(sourceArray.getBaseArray().storage, sourceIndex, storage, selfIndex, length);
        } else {
            FloatArrayHolder source = (FloatArrayHolder) sourceArray;
            // Reads source positions sourceIndex through sourceIndex + length - 1 while selfIndex
            // advances in step. For example, sourceIndex 4, length 2 and selfIndex 0 copy source 4
            // and 5 into positions 0 and 1.
            for (long i = sourceIndex; i < sourceIndex + length; i++) {
                setFloat(selfIndex++, source.getFloat(i));
            }
        }
    }

    /**
     * The clone takes this array's length and memory pool and gets a storage of its own. copyTo is
     * then called with the clone as destination.
     */
    @Override
    public final Object deepClone() {
        FloatArray clone = new FloatArray(getLongLength(), memoryPool);
        copyTo(clone);
        return clone;
    }

    /**
     * Both getObject overloads return the boxed Float from getValue.
     */
    @Override
    public Object getObject(long index) {
        return getValue(index);
    }

    @Override
    public Object getObject(int index) {
        return getValue(index);
    }
}

/*
 * Holds a fixed-length sequence of 16-bit short values in one ShortStorage, read and written
 * through short, boxed Short and Object accessors. copyToCore and copyFromCore check every index
 * and the length before copying. The copy methods test for a non-view first: a PrimitiveArray is
 * copied storage to storage through StorageCopier, and any other buffer element by element through
 * SampleArray. A view instead goes through the storage's own copy methods. deepClone creates a
 * same-length array in the same pool and passes it to copyTo.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.arrays;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.buffers.Buffer;
import com.belvovio.metadata.internal.c.a.cd.internal.iterators.ShortIterator;
import com.belvovio.metadata.internal.c.a.cd.internal.memory.MemoryPool;
import com.belvovio.metadata.internal.c.a.cd.internal.storage.ShortStorage;
import com.belvovio.metadata.internal.c.a.cd.internal.storage.StorageCopier;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.SampleArray;

/**
 * This class represents an array of signed 16-bit integers.
 */
public class ShortArray extends PrimitiveArray implements SampleArray {
    /**
     * The same storage object as the inherited field, typed as ShortStorage<Short> so the short
     * accessors call it without a cast.
     */
    private final ShortStorage<Short> values;

    /**
     * Zero-filled and placed in the default pool. The int length widens to long when it reaches
     * the full constructor.
     */
    public ShortArray(int length) {
        this(length, Short.valueOf((short) 0));
    }

    public ShortArray(int length, Short initializeValue) {
        this(length, initializeValue, MemoryPool.getDefault());
    }

    public ShortArray(long length, MemoryPool memoryPool) {
        this(length, Short.valueOf((short) 0), memoryPool);
    }

    /**
     * The superclass receives the default pool if memoryPool is null. The unchecked cast on the
     * next line holds because super was handed this same ShortStorage.
     */
    public ShortArray(long length, Short initializeValue, MemoryPool memoryPool) {
        super(memoryPool != null ? memoryPool : MemoryPool.getDefault(), new ShortStorage<>(length, memoryPool, initializeValue));
        this.values = (ShortStorage<Short>) storage;
    }

    public Short getValue(int index) {
        return getShort(index);
    }

    /**
     * Passing a null Short throws NullPointerException on unboxing; the long overload behaves the
     * same way.
     */
    @Override
    public void setValue(int index, Short value) {
        setShort(index, value);
    }

    public Short getValue(long index) {
        return getShort(index);
    }

    @Override
    public void setValue(long index, Short value) {
        setShort(index, value);
    }

    @Override
    public boolean isView() {
        return false;
    }

    /**
     * The erased cast never fails here. A caller that expects another type gets ClassCastException
     * at its own assignment.
     */
    @Override
    public <ArrayType> ArrayType asArray() {
        return (ArrayType) this;
    }

    /**
     * Returning itself lets other arrays reach this storage field directly in their
     * storage-to-storage copy path.
     */
    @Override
    public PrimitiveArray getBaseArray() {
        return this;
    }

    /**
     * Returns a new iterator over the values storage on each call.
     */
    public final ShortIterator getIterator() {
        return new ShortIterator(values, true, false);
    }

    @Override
    public final short getShort(int index) {
        return values.get(index);
    }

    @Override
    public final void setShort(int index, short value) {
        values.set(index, value);
    }

    @Override
    public final short getShort(long index) {
        return values.get(index);
    }

    @Override
    public final void setShort(long index, short value) {
        values.set(index, value);
    }

    /**
     * No element is written until all six checks pass. Example: a 4-element array with selfIndex 1
     * and length 3 is valid since 1 + 3 = 4, copying elements 1, 2 and 3. With length 4 the sum is
     * 5 > 4 and ArgumentException is thrown.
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

        // Primitive arrays copy storage to storage, other non-views element by element, views go through the storage.
        if (!destArray.isView()) {
            // asArray on a non-view returns the buffer itself here, so this tests the buffer's own
            // class.
            if (destArray.asArray() instanceof PrimitiveArray) {
                StorageCopier.copy(storage, selfIndex, destArray.getBaseArray().storage, destIndex, length);
            } else {
                // Any non-view buffer that is not a PrimitiveArray must implement SampleArray, or
                // this cast throws ClassCastException.
                SampleArray dest = (SampleArray) destArray;
                // Post-decrement makes the loop run exactly length times; length 0 leaves both
                // arrays as they were.
                while (length-- > 0) {
                    dest.setShort(destIndex++, getShort(selfIndex++));
                }
            }
        }
        else {
            storage.copyTo(selfIndex, destArray.asArray(), destIndex, length);
        }
    }

    /**
     * Same validation and same branch order as copyToCore, but this array is the one written and
     * sourceArray is only read.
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

        // Primitive arrays copy storage to storage, other non-views element by element, views go through the storage.
        if (!sourceArray.isView()) {
            if (sourceArray.asArray() instanceof PrimitiveArray) {
                StorageCopier.copy(sourceArray.getBaseArray().storage, sourceIndex, storage, selfIndex, length);
            } else {
                SampleArray source = (SampleArray) sourceArray;
                // The loop runs over source positions sourceIndex through sourceIndex + length -
                // 1. For sourceIndex 2, length 2 and selfIndex 0, source 2 and 3 go to positions 0
                // and 1.
                for (long i = sourceIndex; i < sourceIndex + length; i++) {
                    setShort(selfIndex++, source.getShort(i));
                }
            }
        } else {
            storage.copyFrom(selfIndex, sourceArray.asArray(), sourceIndex, length);
        }
    }

    /**
     * The clone gets equal length, this array's pool and a storage of its own. It is then passed
     * to copyTo as the destination.
     */
    @Override
    public final Object deepClone() {
        ShortArray clone = new ShortArray(getLongLength(), memoryPool);
        copyTo(clone);
        return clone;
    }

    /**
     * Both getObject overloads return the boxed Short from getValue.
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
